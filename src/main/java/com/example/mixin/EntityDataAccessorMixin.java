/*
 * Replaces method_13880 of class_3169 so that the UUID read from the shadowed field_13801 before
 * method_5651 receives the tag is passed back to method_5826 afterwards.
 */
package com.example.mixin;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_2487;
import net.minecraft.class_3169;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(class_3169.class)
public class EntityDataAccessorMixin {
    @Shadow
    @Final
    private class_1297 field_13801;

    /**
     * Loads the tag into the entity while keeping the entity's original UUID.
     */
    @Overwrite
    public void method_13880(class_2487 compoundTag) throws CommandSyntaxException {
        UUID uuid = this.field_13801.method_5667();
        this.field_13801.method_5651(compoundTag);
        // Whatever method_5651 left in place, this call sets it back to the value captured first.
        this.field_13801.method_5826(uuid);
    }
}
