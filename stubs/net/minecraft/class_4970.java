// Plain stand-in for Minecraft's AbstractBlock: keeps its settings; its outline shape is a full cube, and so is its
// collision shape unless the settings turn collision off.
package net.minecraft;

import java.util.function.ToIntFunction;

public abstract class class_4970 {
    public final class_2251 settings;
    protected final boolean field_23159;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
        this.field_23159 = settings.collidable;
    }

    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // Minecraft returns the state's outline shape for a collidable block, but this stub always
        // gives a full cube, so an overridden outline shape doesn't carry over to collision.
        return field_23159 ? class_259.method_1081(0, 0, 0, 1, 1, 1) : class_259.method_1073();
    }

    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1081(0, 0, 0, 1, 1, 1);
    }

    /** Block settings: keep the values that they are given. */
    public static class class_2251 {
        public float hardness;
        public float resistance;
        public boolean collidable = true;
        public float jumpVelocityMultiplier = 1.0f;
        public ToIntFunction<class_2680> luminance = state -> 0;

        public static class_2251 method_9637() {
            return new class_2251();
        }

        public class_2251 method_9629(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = resistance;
            return this;
        }

        public class_2251 method_9632(float strength) {
            return method_9629(strength, strength);
        }

        public class_2251 method_9634() {
            this.collidable = false;
            return this;
        }

        public class_2251 method_23352(float jumpVelocityMultiplier) {
            this.jumpVelocityMultiplier = jumpVelocityMultiplier;
            return this;
        }

        public class_2251 method_9631(ToIntFunction<class_2680> luminance) {
            this.luminance = luminance;
            return this;
        }
    }
}
