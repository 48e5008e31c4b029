// Plain stand-in for Minecraft's Property: a named block state property and the value a new state starts with.
package net.minecraft;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    final T initial;

    protected class_2769(String name, T initial) {
        this.name = name;
        this.initial = initial;
    }

    public String method_11899() {
        return name;
    }
}
