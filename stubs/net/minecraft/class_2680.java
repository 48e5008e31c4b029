// Plain stand-in for Minecraft's BlockState: holds a value for each property of its block.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2680 {
    private final Map<class_2769<?>, Comparable<?>> values;

    class_2680(Map<class_2769<?>, Comparable<?>> values) {
        this.values = values;
    }

    public Map<class_2769<?>, Comparable<?>> method_11656() {
        return values;
    }

    /**
     * Unchecked here; the game throws for a property the state lacks.
     */
    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        Map<class_2769<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new class_2680(changed);
    }
}
