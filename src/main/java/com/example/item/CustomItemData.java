/*
 * Gson fills one item definition from a JSON file, reading the item_id key into itemId.
 */
package com.example.item;

import com.google.gson.annotations.SerializedName;

/**
 * 自定义物品数据类，用于GSON解析JSON文件
 */
public class CustomItemData {
	@SerializedName("item_id")
	public String itemId;                        // 物品ID（必需）
	public String namespace;                     // 命名空间（由扫描器注入）
}
