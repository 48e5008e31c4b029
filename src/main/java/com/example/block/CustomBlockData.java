/*
 * Holds one block definition JSON as Gson fills it: the top-level object carries the id,
 * namespace, settings, named state properties and state combinations, and the nested static
 * classes model settings, single boxes, per-property boxes, per-value configs and combination
 * boxes. Because each class has a no-argument constructor, field initializers act as defaults
 * whenever a key is absent from the JSON. Every collision-box list stays null when its key is
 * missing.
 */
package com.example.block;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义方块数据数据类，用于GSON解析JSON文件
 *
 * 支持两种方块类型：
 * 1. 静态方块 (static)：形状固定，不包含 blockstates 和 collision_combinations
 * 2. 动态方块 (dynamic)：包含 blockstates，形状根据状态改变
 */
public class CustomBlockData {
    // ========== 核心标识 ==========
    @SerializedName("block_id")
    public String blockId;                      // 方块ID（必需）
    /**
     * Any "namespace" key in the JSON is overwritten by the scanner with the name of the directory
     * the file was found in.
     */
    public String namespace;                     // 命名空间（由扫描器注入）

    // ========== 方块设置（公共） ==========
    public BlockSettings settings;              // 方块设置

    // ========== 动态方块特有：blockstates ==========
    public Map<String, BlockStateProperty> blockstates = new LinkedHashMap<>();

    // ========== 动态方块特有：状态组合碰撞箱 ==========
    @SerializedName("collision_combinations")
    public List<CollisionCombination> collisionCombinations = null;

    /**
     * 方块设置
     */
    public static class BlockSettings {
        @SerializedName("hardness")
        public Float hardness = 1.0f;

        @SerializedName("resistance")
        public Float resistance = 1.0f;

        /**
         * Stays null unless the JSON gives it, so a reader can tell an explicit strength apart
         * from the hardness and resistance defaults.
         */
        @SerializedName("strength")
        public Float strength = null;

        @SerializedName("jump_velocity_multiplier")
        public Float jumpVelocityMultiplier = 1.0f;

        @SerializedName("no_collision")
        public Boolean noCollision = false;

        @SerializedName("luminance")
        public Integer luminance = 0;

        // 静态方块使用的碰撞箱数组
        @SerializedName("collision_boxes")
        public List<CollisionBox> collisionBoxes = null;
    }

    /**
     * 碰撞箱数据类 - 定义单个AABB碰撞箱
     */
    public static class CollisionBox {
        /**
         * Each box spans 0 to 16 on every axis by default, so an empty box object covers the full
         * block volume.
         */
        public float x1 = 0f;
        public float y1 = 0f;
        public float z1 = 0f;
        public float x2 = 16f;
        public float y2 = 16f;
        public float z2 = 16f;
    }

    /**
     * BlockState属性数据类 - 用于单个属性的定义
     */
    public static class BlockStateProperty {
        public String type;                    // 属性类型
        /**
         * Filled from the "default_value" key by field name; a "default" key lands in
         * default_alias instead, and getDefault chooses between the two.
         */
        public String default_value;           // 默认值（也可读取 "default" 字段名）
        @SerializedName("default")
        private String default_alias;          // "default" 字段名的别名

        // int类型属性
        public Integer min;
        public Integer max;

        // enum类型属性
        public String[] values;

        // 该属性的碰撞箱
        @SerializedName("collision_boxes")
        public List<CollisionBox> collisionBoxes = null;

        // 可为特定属性值配置额外碰撞箱
        @SerializedName("state_configs")
        public Map<String, StateConfig> stateConfigs = null;

        // 获取实际的默认值
        public String getDefault() {
            // "default_value" wins when both keys are present; with neither, the result is the
            // string "false" whatever the property type is.
            if (default_value != null) return default_value;
            if (default_alias != null) return default_alias;
            return "false";
        }
    }

    /**
     * 状态配置 - 为特定属性值定义额外的碰撞箱
     */
    public static class StateConfig {
        @SerializedName("collision_boxes")
        public List<CollisionBox> collisionBoxes = null;
    }

    /**
     * 状态组合碰撞箱 - 定义特定BlockState组合下的碰撞箱
     */
    public static class CollisionCombination {
        // 状态属性映射（属性名 -> 值）
        public Map<String, String> state;
        // 这些属性组合时的碰撞箱
        @SerializedName("collision_boxes")
        public List<CollisionBox> collisionBoxes = null;
    }
}
