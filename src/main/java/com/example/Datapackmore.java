/*
 * Holds the mod id and a logger named after it; when the loader calls onInitialize, the item,
 * block and effect set-up run in that order.
 */
package com.example;

import com.example.block.ModBlocks;
import com.example.effect.ModEffects;
import com.example.item.ModItems;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 模组入口：扫描数据包定义并注册物品、方块和状态效果
 */
public class Datapackmore implements ModInitializer {
	public static final String MOD_ID = "datapackmore";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		ModItems.initialize();
		ModBlocks.initialize();
		ModEffects.initialize();
	}
}
