/*
 * Registers one plain class_1792 per scanned item definition under namespace:itemId in
 * class_7923.field_41178, and records each in DYNAMIC_ITEMS. initialize runs
 * DatapackItemScanner.scan and passes each entry through register. register builds a class_5321
 * key from class_7924.field_41197 and the id, then hands the factory-built item to the registry.
 * The first definition of an id wins, and later ones are logged and skipped.
 */
package com.example.item;

import com.example.Datapackmore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class ModItems {

	private ModItems() {}

	/** 动态注册的物品 */
	public static final Map<class_2960, class_1792> DYNAMIC_ITEMS = new HashMap<>();

	/**
	 * 注册物品到注册表
	 *
	 * @param namespace 命名空间
	 * @param path      物品路径
	 * @param factory   物品构造函数
	 * @param settings  物品设置
	 * @return 注册完成的物品实例
	 */
	public static class_1792 register(String namespace, String path, Function<class_1792.class_1793, class_1792> factory, class_1792.class_1793 settings) {
		class_5321<class_1792> registryKey = class_5321.method_29179(class_7924.field_41197, class_2960.method_60655(namespace, path));
		return class_2378.method_39197(class_7923.field_41178, registryKey, factory.apply(settings));
	}

	/**
	 * 扫描数据包并注册所有自定义物品
	 * 该方法应在 mod 初始化时调用
	 */
	public static void initialize() {
		List<CustomItemData> items = DatapackItemScanner.scan();
		Datapackmore.LOGGER.info("[DatapackMore] 扫描到 {} 个自定义物品定义", items.size());

		for (CustomItemData data : items) {
			class_2960 itemId = class_2960.method_60655(data.namespace, data.itemId);

			// Because scan lists file-system entries first, a JAR entry with the same id is the
			// one skipped.
			if (DYNAMIC_ITEMS.containsKey(itemId)) {
				Datapackmore.LOGGER.warn("[DatapackMore] 重复的物品ID，跳过: {}", itemId);
				continue;
			}

			// Every item gets a fresh default class_1793 and the plain class_1792 constructor, so
			// the JSON supplies only the id.
			class_1792 item = register(data.namespace, data.itemId, class_1792::new, new class_1792.class_1793());
			DYNAMIC_ITEMS.put(itemId, item);
			Datapackmore.LOGGER.info("[DatapackMore] 已注册物品: {}", itemId);
		}
	}
}
