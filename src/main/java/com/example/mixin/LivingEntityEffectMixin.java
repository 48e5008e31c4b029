/*
 * Hooks the end of class_1309's method_6020 and method_6129. When the class_1291 behind the given
 * class_1293 is a FunctionCallStatusEffect and method_37908 yields a class_3218, it calls
 * onEffectAdded or onEffectRemoved with that world and the entity.
 */
package com.example.mixin;

import com.example.effect.FunctionCallStatusEffect;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3218;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1309.class)
public class LivingEntityEffectMixin {
    /**
     * TAIL fires only after method_6020's own body has run.
     */
    @Inject(method = "method_6020", at = @At("TAIL"))
    private void onEffectApplied(class_1293 effect, @Nullable class_1297 source, CallbackInfo ci) {
        class_1291 statusEffect = effect.method_5579().comp_349();
        if (statusEffect instanceof FunctionCallStatusEffect customEffect) {
            // The cast goes through Object because the mixin class is compiled unrelated to
            // class_1309, though at runtime this is that instance.
            class_1309 entity = (class_1309) (Object) this;
            if (entity.method_37908() instanceof class_3218 world) {
                customEffect.onEffectAdded(world, entity);
            }
        }
    }

    @Inject(method = "method_6129", at = @At("TAIL"))
    private void onEffectRemoved(class_1293 effectInstance, CallbackInfo ci) {
        class_1309 entity = (class_1309) (Object) this;
        if (entity.method_37908() instanceof class_3218 world) {
            class_1291 statusEffect = effectInstance.method_5579().comp_349();
            if (statusEffect instanceof FunctionCallStatusEffect customEffect) {
                customEffect.onEffectRemoved(world, entity);
            }
        }
    }
}
