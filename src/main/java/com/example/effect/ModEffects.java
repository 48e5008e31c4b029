/*
 * Turns scanned effect definitions into FunctionCallStatusEffect instances and registers each one
 * under namespace:effectId in class_7923.field_41174, also recording it in DYNAMIC_EFFECTS.
 * initialize gets the list from DatapackEffectScanner.scan and passes each entry to
 * registerDynamic. registerDynamic resolves the category, the three function ids and the colour
 * from raw strings, then constructs and registers the effect. DYNAMIC_EFFECTS is the only guard
 * against a second definition with the same id.
 */
package com.example.effect;

import com.example.Datapackmore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1291;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4081;
import net.minecraft.class_7923;

public final class ModEffects {

	private ModEffects() {}

	/** 动态注册的状态效果 */
	public static final Map<class_2960, class_1291> DYNAMIC_EFFECTS = new HashMap<>();

	/**
	 * 根据数据包中的 JSON 文件动态注册所有状态效果
	 * 该方法应在Mod入口点的初始化阶段调用
	 */
	public static void initialize() {
		List<CustomEffectData> effects = DatapackEffectScanner.scan();
		for (CustomEffectData data : effects) {
			registerDynamic(data);
		}
	}

	/**
	 * 动态注册一个自定义状态效果
	 *
	 * @param data 状态效果数据
	 * @return 注册的状态效果对象，ID重复时返回null
	 */
	public static class_1291 registerDynamic(CustomEffectData data) {
		class_2960 effectId = class_2960.method_60655(data.namespace, data.effectId);
		if (DYNAMIC_EFFECTS.containsKey(effectId)) {
			Datapackmore.LOGGER.warn("[DatapackMore] 重复的状态效果ID，跳过: {}", effectId);
			return null;
		}

		// 确定效果分类
		class_4081 category = class_4081.field_18271; // 默认有益
		if (data.category != null) {
			if ("harmful".equalsIgnoreCase(data.category)) {
				category = class_4081.field_18272;
			} else if ("neutral".equalsIgnoreCase(data.category)) {
				category = class_4081.field_18273;
			}
		}

		// 构造函数ID
		class_2960 tickFunc = parseFunctionId(data.namespace, data.tickFunction);
		class_2960 startFunc = parseFunctionId(data.namespace, data.startFunction);
		class_2960 endFunc = parseFunctionId(data.namespace, data.endFunction);

		// 解析颜色
		int color = parseColor(data.color);

		FunctionCallStatusEffect effect = new FunctionCallStatusEffect(category, color, tickFunc, startFunc, endFunc);
		// Registration happens before the map put, so a registry call that throws leaves this id
		// out of DYNAMIC_EFFECTS.
		class_2378.method_10230(class_7923.field_41174, effectId, effect);
		DYNAMIC_EFFECTS.put(effectId, effect);

		Datapackmore.LOGGER.info("[DatapackMore] 注册了状态效果 {}，颜色 #{}, 开始函数 {}, 刻函数 {}, 结束函数 {}",
				effectId,
				String.format("%06X", color),
				startFunc != null ? startFunc : "无",
				tickFunc != null ? tickFunc : "无",
				endFunc != null ? endFunc : "无");

		return effect;
	}

	/**
	 * 解析函数ID字符串为class_2960
	 * 支持完整ID或仅函数名（将使用默认命名空间）
	 */
	private static class_2960 parseFunctionId(String defaultNamespace, String functionName) {
		if (functionName == null || functionName.isBlank()) {
			return null;
		}
		// A name containing a colon is parsed as a full id, such as "other:foo"; without one,
		// "foo" under namespace "mymod" becomes mymod:foo.
		if (functionName.contains(":")) {
			return class_2960.method_60654(functionName);
		} else {
			return class_2960.method_60655(defaultNamespace, functionName);
		}
	}

	/**
	 * 解析颜色字符串为整数
	 * 支持十进制、十六进制（0x或#前缀）
	 */
	private static int parseColor(String color) {
		if (color == null || color.isBlank()) {
			return 0x98D982; // 默认颜色
		}
		try {
			// Integer.decode accepts decimal, 0x, 0X and # prefixes, and treats a leading 0 as
			// octal; for example "#FF0000" gives 16711680 and "010" gives 8.
			return Integer.decode(color);
		} catch (NumberFormatException e) {
			Datapackmore.LOGGER.warn("[DatapackMore] 无法解析颜色值: {}，使用默认值", color);
			return 0x98D982;
		}
	}
}
