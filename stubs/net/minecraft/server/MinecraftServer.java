// Plain stand-in for Minecraft's server: holds the function manager.
package net.minecraft.server;

import net.minecraft.class_2991;

public class MinecraftServer {
    private final class_2991 functionManager = new class_2991();

    public class_2991 method_3740() {
        return functionManager;
    }

    /** Where the mod's ExampleMixin hooks in; does nothing itself. */
    protected void method_3786() {
    }
}
