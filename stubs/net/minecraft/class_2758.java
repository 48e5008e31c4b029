// Plain stand-in for Minecraft's IntProperty: a new state starts at min.
package net.minecraft;

public class class_2758 extends class_2769<Integer> {
    private class_2758(String name, int min) {
        super(name, min);
    }

    /**
     * max is ignored and nothing is checked here; Minecraft throws when min is below 0 or max is
     * not above min.
     */
    public static class_2758 method_11867(String name, int min, int max) {
        return new class_2758(name, min);
    }
}
