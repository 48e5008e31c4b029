/*
 * Injects an empty callback at the start of MinecraftServer's method_3786, so the hook runs but
 * changes nothing in that method.
 */
package com.example.mixin;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MinecraftServer.class)
public class ExampleMixin {
	/**
	 * HEAD places the call before any of method_3786's own code.
	 */
	@Inject(at = @At("HEAD"), method = "method_3786")
	private void init(CallbackInfo info) {
	}
}
