// Plain stand-in for Minecraft's StatusEffectInstance: an effect on an entity.
package net.minecraft;

public class class_1293 {
    private final class_6880<class_1291> effect;

    public class_1293(class_6880<class_1291> effect) {
        this.effect = effect;
    }

    public class_6880<class_1291> method_5579() {
        return effect;
    }
}
