package com.example.effect;

import com.google.gson.annotations.SerializedName;

/**
 * 自定义状态效果数据类，用于GSON解析JSON文件
 */
public class CustomEffectData {
    // ========== 核心标识 ==========
    @SerializedName("id")
    public String effectId;                      // 效果ID（必需）
    public String namespace;                     // 命名空间（由扫描器注入）

    // ========== 效果属性 ==========
    public String category;                      // beneficial / harmful / neutral
    /**
     * Kept as text so that all three forms can be parsed later; Gson would reject the hex forms
     * for an int field.
     */
    public String color;                         // "#98D982"、"0x98D982" 或十进制

    // ========== 函数（完整ID或相对于命名空间） ==========
    @SerializedName("tick_function")
    public String tickFunction;                  // 每 tick 执行
    @SerializedName("start_function")
    public String startFunction;                 // 效果添加时执行
    @SerializedName("end_function")
    public String endFunction;                   // 效果移除时执行
}
