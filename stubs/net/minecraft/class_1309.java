// Plain stand-in for Minecraft's LivingEntity: the points where effects are applied and removed.
package net.minecraft;

public class class_1309 extends class_1297 {
    public class_1309(class_1937 world) {
        super(world);
    }

    /**
     * Empty here, unlike the game, which updates the effect's attribute modifiers.
     */
    public void method_6020(class_1293 effect, class_1297 source) {
    }

    public void method_6129(class_1293 effect) {
    }
}
