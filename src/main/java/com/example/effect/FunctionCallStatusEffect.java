/*
 * A class_1291 subclass that runs up to three datapack functions by id against the entity carrying
 * it. The tick function runs from method_5572 whenever method_5552 reports one exists; the start
 * and end functions run from onEffectAdded and onEffectRemoved, which are plain public methods
 * rather than overrides. Every run goes through executeFunction, which looks the id up in the
 * server's function manager and executes it with the entity's command source. Null ids and ids
 * with no loaded function are skipped.
 */
package com.example.effect;

import java.util.Optional;

import net.minecraft.class_1291;
import net.minecraft.class_1309;
import net.minecraft.class_2158;
import net.minecraft.class_2168;
import net.minecraft.class_2960;
import net.minecraft.class_2991;
import net.minecraft.class_3218;
import net.minecraft.class_4081;
import net.minecraft.server.MinecraftServer;

public class FunctionCallStatusEffect extends class_1291 {

	/**
	 * Any of the three ids may be null, and a null id means that stage does nothing.
	 */
	private final class_2960 tickFunction;
	private final class_2960 startFunction;
	private final class_2960 endFunction;

	/**
	 * 构造一个自定义状态效果
	 *
	 * @param category      效果分类
	 * @param color         效果颜色（RGB整数）
	 * @param tickFunction  每 tick 执行的函数ID（可为null）
	 * @param startFunction 效果触发时执行的函数ID（可为null）
	 * @param endFunction   效果移除时执行的函数ID（可为null）
	 */
	public FunctionCallStatusEffect(class_4081 category, int color, class_2960 tickFunction, class_2960 startFunction, class_2960 endFunction) {
		super(category, color);
		this.tickFunction = tickFunction;
		this.startFunction = startFunction;
		this.endFunction = endFunction;
	}

	@Override
	public boolean method_5552(int duration, int amplifier) {
		// 仅当定义了 tick 函数时才在每 tick 触发
		return tickFunction != null;
	}

	@Override
	public boolean method_5572(class_1309 entity, int amplifier) {
		// The pattern match requires the entity's world to be a class_3218 and binds it for
		// executeFunction; on any other world nothing runs, but true is still returned.
		if (tickFunction != null && entity.method_37908() instanceof class_3218 world) {
			executeFunction(world, entity, tickFunction);
		}
		return true;
	}

	/**
	 * 当效果被添加到实体时调用
	 */
	public void onEffectAdded(class_3218 world, class_1309 entity) {
		if (startFunction != null) {
			executeFunction(world, entity, startFunction);
		}
	}

	/**
	 * 当效果从实体移除时调用
	 */
	public void onEffectRemoved(class_3218 world, class_1309 entity) {
		if (endFunction != null) {
			executeFunction(world, entity, endFunction);
		}
	}

	// 执行指定的函数（请确保在服务端调用）
	private void executeFunction(class_3218 world, class_1309 entity, class_2960 functionId) {
		MinecraftServer server = world.method_8503();
		// If the world has no server, the method returns without running anything.
		if (server == null) {
			return;
		}
		class_2991 functionManager = server.method_3740();
		Optional<class_2158<class_2168>> functionOpt = functionManager.method_12905(functionId);
		// An id with no loaded function, such as a misspelt name in the JSON, is skipped without
		// any log message.
		if (functionOpt.isPresent()) {
			class_2158<class_2168> function = functionOpt.get();
			// 以实体的命令源执行函数，保证 @s 指向当前实体
			class_2168 source = entity.method_5671();
			functionManager.method_12904(function, source);
		}
	}
}
