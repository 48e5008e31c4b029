// Plain stand-in for Minecraft's CommandFunctionManager: finds loaded functions and records each
// run (the function's id and the source's entity) instead of running its commands.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class class_2991 {
    public final Set<class_2960> loaded = new HashSet<>();
    public final List<Map.Entry<class_2960, class_1297>> runs = new ArrayList<>();

    public Optional<class_2158<class_2168>> method_12905(class_2960 id) {
        return loaded.contains(id) ? Optional.of(new class_2158<>(id)) : Optional.empty();
    }

    public void method_12904(class_2158<class_2168> function, class_2168 source) {
        runs.add(Map.entry(function.id(), source.entity));
    }
}
