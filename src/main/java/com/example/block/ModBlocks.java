/*
 * Registers blocks described by CustomBlockData records at runtime, each with optional boolean or
 * integer state properties, default property values and collision shapes that can change with the
 * block state. initialize takes the definitions from DatapackBlockScanner and hands each to
 * registerDynamic. registerDynamic fills the static per-id maps before it constructs a
 * BlockWithProperties, because that class reads those maps while it is being built. The block id
 * reaches the constructor and method_9515 through the CURRENT_BLOCK_ID thread-local, which is set
 * only around the registry call. Later shape queries look up the same maps by id through
 * computeStateCollisionShape.
 */
package com.example.block;

import com.example.Datapackmore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1802;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * 动态方块注册管理类
 */
public final class ModBlocks {
    /**
     * Holds only static state and helpers, so it is never instantiated.
     */
    private ModBlocks() {
    }


    // 动态注册的方块映射: blockId -> Block
    public static final Map<class_2960, class_2248> DYNAMIC_BLOCKS = new HashMap<>();
    
    // 存储每个方块的属性定义
    private static final Map<class_2960, List<class_2769<?>>> BLOCK_PROPERTIES = new HashMap<>();
    /**
     * Default value for each property, applied to the block's default state in the
     * BlockWithProperties constructor. The values are Boolean or Integer, as parsed in
     * registerDynamic.
     */
    private static final Map<class_2960, Map<class_2769<?>, Comparable<?>>> BLOCK_DEFAULTS = new HashMap<>();
    /**
     * Shape built from settings.collisionBoxes. It can hold null when that list is empty, and the
     * shape lookups treat null as absent.
     */
    private static final Map<class_2960, class_265> BLOCK_DEFAULT_COLLISION_SHAPES = new HashMap<>();
    /**
     * Complete-mode combinations. When an id has a non-empty list here, computeStateCollisionShape
     * uses only these and ignores every per-property shape.
     */
    private static final Map<class_2960, List<CustomBlockData.CollisionCombination>> BLOCK_COLLISION_COMBINATIONS = new HashMap<>();
    
    // 用于在块构造函数中传递blockId
    private static final ThreadLocal<class_2960> CURRENT_BLOCK_ID = new ThreadLocal<>();

    /**
     * 根据碰撞箱列表构建VoxelShape
     */
    private static class_265 buildCollisionShape(List<CustomBlockData.CollisionBox> boxes) {
        // Returns null rather than an empty shape, so callers can fall through to their next shape
        // source.
        if (boxes == null || boxes.isEmpty()) {
            return null;
        }
        
        class_265 shape = null;
        // Box coordinates are in sixteenths of a block, so a box from 0,0,0 to 16,8,16 becomes
        // 0..1 by 0..0.5 by 0..1.
        for (CustomBlockData.CollisionBox box : boxes) {
            // Minecraft的方块空间是0-16，需要转换为0-1
            class_265 cuboid = class_259.method_1081(
                    box.x1 / 16.0f,
                    box.y1 / 16.0f,
                    box.z1 / 16.0f,
                    box.x2 / 16.0f,
                    box.y2 / 16.0f,
                    box.z2 / 16.0f
            );
            // The first cuboid starts the shape, and each later cuboid is folded into the running
            // result with class_259.method_1084.
            shape = shape == null ? cuboid : 
                    class_259.method_1084(shape, cuboid);
        }
        return shape;
    }
    
    /**
     * 计算方块当前状态的碰撞箱
     */
    private static class_265 computeStateCollisionShape(
            class_2960 blockId, 
            class_2680 state) {
        
        // 首先检查是否有complete组合配置
        List<CustomBlockData.CollisionCombination> combinations = BLOCK_COLLISION_COMBINATIONS.get(blockId);
        // A non-empty combination list switches to complete mode. Combos are tried in list order,
        // and the first one that matches every property value of the state and has boxes decides
        // the shape.
        if (combinations != null && !combinations.isEmpty()) {
            // 查找匹配当前状态的组合
            Map<String, CustomBlockData.BlockStateProperty> blockstates = getBlockStateProperties(blockId);
            if (blockstates == null || state == null) {
                return null;
            }
            
            for (CustomBlockData.CollisionCombination combo : combinations) {
                // The combo's key count must equal the number of declared blockstates. The loop
                // below then requires each property of the state to appear in the combo with an
                // equal value.
                if (combo.state == null || combo.state.size() != blockstates.size()) {
                    continue;
                }
                
                boolean matches = true;
                for (Map.Entry<class_2769<?>, Comparable<?>> entry : state.method_11656().entrySet()) {
                    class_2769<?> prop = entry.getKey();
                    String propName = prop.method_11899();
                    
                    String expectedValue = combo.state.get(propName);
                    // Values are compared through toString, so the data must spell them that way,
                    // for example "true" or "3".
                    if (expectedValue == null || !expectedValue.equals(entry.getValue().toString())) {
                        matches = false;
                        break;
                    }
                }
                
                // A matching combo with no boxes does not end the search, so later combos are
                // still tried.
                if (matches && combo.collisionBoxes != null && !combo.collisionBoxes.isEmpty()) {
                    return buildCollisionShape(combo.collisionBoxes);
                }
            }
            
            // 如果配置了组合但没有找到匹配的，返回null（交由默认碰撞箱处理）
            return null;
        }
        
        // 使用旧的逻辑：基于blockstates的单独配置
        Map<String, CustomBlockData.BlockStateProperty> blockstates = getBlockStateProperties(blockId);
        // Per-property mode. Without a blockstates definition or a state, there is no
        // state-specific shape.
        if (blockstates == null || state == null) {
            return null;
        }
        
        class_265 stateSpecificShape = null;
        
        // 遍历当前状态的所有属性
        for (Map.Entry<class_2769<?>, Comparable<?>> entry : state.method_11656().entrySet()) {
            class_2769<?> prop = entry.getKey();
            String propName = prop.method_11899();
            
            CustomBlockData.BlockStateProperty propDef = blockstates.get(propName);
            if (propDef == null) {
                continue;
            }
            
            // 检查值特定的配置
            String valueStr = entry.getValue().toString();
            // Each property contributes at most one shape: the per-value config if the current
            // value has one, otherwise the property-level boxes. A value entry whose box list is
            // empty still suppresses the property-level boxes for that value.
            if (propDef.stateConfigs != null && propDef.stateConfigs.containsKey(valueStr)) {
                CustomBlockData.StateConfig config = propDef.stateConfigs.get(valueStr);
                if (config.collisionBoxes != null && !config.collisionBoxes.isEmpty()) {
                    class_265 shape = buildCollisionShape(config.collisionBoxes);
                    stateSpecificShape = stateSpecificShape == null ? shape :
                            class_259.method_1084(stateSpecificShape, shape);
                }
            }
            // 如果没有值特定配置，使用属性级别的碰撞箱
            else if (propDef.collisionBoxes != null && !propDef.collisionBoxes.isEmpty()) {
                class_265 shape = buildCollisionShape(propDef.collisionBoxes);
                // Contributions from different properties are folded together. With two configured
                // properties, the result is built from both of their shapes.
                stateSpecificShape = stateSpecificShape == null ? shape :
                        class_259.method_1084(stateSpecificShape, shape);
            }
        }
        
        // Null when no property contributed, which lets callers fall back to the default shape.
        return stateSpecificShape;
    }
    
    /**
     * 获取方块定义中的blockstates映射
     */
    private static Map<String, CustomBlockData.BlockStateProperty> getBlockStateProperties(class_2960 blockId) {
        // Null for blocks that were registered without a blockstates section.
        return BLOCK_STATE_PROPERTIES.get(blockId);
    }
    
    /**
     * Raw blockstates definitions for each id, kept so computeStateCollisionShape can match
     * property names and values against the data.
     */
    private static final Map<class_2960, Map<String, CustomBlockData.BlockStateProperty>> BLOCK_STATE_PROPERTIES = new HashMap<>();

    /**
     * 动态注册自定义方块
     * @param data 方块数据
     * @return 注册的方块对象
     */
    public static class_2248 registerDynamic(CustomBlockData data) {
        // The id is built from the data's namespace and blockId. A duplicate returns null before
        // any map is touched, so the first registration wins.
        class_2960 blockId = class_2960.method_60655(data.namespace, data.blockId);
        
        // 检查是否已存在
        if (DYNAMIC_BLOCKS.containsKey(blockId)) {
            Datapackmore.LOGGER.warn("[DatapackMore] 重复的方块ID，跳过: {}", blockId);
            return null;
        }

        // 构建方块设置
        class_4970.class_2251 settings = buildSettings(data.settings);
                
        // 保存属性信息
        List<class_2769<?>> props = new ArrayList<>();
        Map<class_2769<?>, Comparable<?>> defaults = new HashMap<>();
        
        // 处理 blockstates 映射表
        if (data.blockstates != null) {
            // Properties are created in the map's iteration order. A property of unknown type is
            // logged and left out, so it gets neither a state property nor a default.
            for (Map.Entry<String, CustomBlockData.BlockStateProperty> entry : data.blockstates.entrySet()) {
                CustomBlockData.BlockStateProperty propDef = entry.getValue();
                String name = entry.getKey();
                
                switch (propDef.type) {
                    case "boolean" -> {
                        class_2746 bp = class_2746.method_11825(name);
                        props.add(bp);
                        // 设置默认值
                        boolean defVal = Boolean.parseBoolean(propDef.getDefault());
                        defaults.put(bp, defVal);
                    }
                    case "integer" -> {
                        // When min or max is missing, the range defaults to 0..15. For example,
                        // min 1, max 4 and default "2" produce a property from 1 to 4 that starts
                        // at 2.
                        int min = propDef.min != null ? propDef.min : 0;
                        int max = propDef.max != null ? propDef.max : 15;
                        class_2758 ip = class_2758.method_11867(name, min, max);
                        props.add(ip);
                        // 设置默认值
                        int defVal = Integer.parseInt(propDef.getDefault());
                        defaults.put(ip, defVal);
                    }
                    default -> {
                        Datapackmore.LOGGER.warn("[DatapackMore] 未知的属性类型 '{}', 跳过属性: {}", propDef.type, name);
                    }
                }
            }
        }
        
        // These maps are filled before the block is constructed, because the constructor and
        // method_9515 read them by id.
        BLOCK_PROPERTIES.put(blockId, props);
        BLOCK_DEFAULTS.put(blockId, defaults);
        
        // 保存默认碰撞箱
        if (data.settings != null && data.settings.collisionBoxes != null) {
            class_265 shape = buildCollisionShape(data.settings.collisionBoxes);
            // The shape is stored even when the box list is empty, in which case the stored value
            // is null.
            BLOCK_DEFAULT_COLLISION_SHAPES.put(blockId, shape);
        }
        
        // 保存blockstates映射
        if (data.blockstates != null) {
            BLOCK_STATE_PROPERTIES.put(blockId, data.blockstates);
        }
        
        // 保存complete模式的碰撞箱组合
        if (data.collisionCombinations != null && !data.collisionCombinations.isEmpty()) {
            BLOCK_COLLISION_COMBINATIONS.put(blockId, data.collisionCombinations);
        }

        // The key pairs the block registry with the same id that indexes every map in this class.
        class_5321<class_2248> registryKey = class_5321.method_29179(class_7924.field_41254, blockId);
        
        // 设置当前正在注册的blockId，供Block构造函数使用
        CURRENT_BLOCK_ID.set(blockId);
        class_2248 block;
        // The finally block clears the thread-local even if registration throws, so a later
        // construction on this thread cannot pick up a stale id.
        try {
            block = class_2378.method_39197(class_7923.field_41175, registryKey, new BlockWithProperties(settings));
        } finally {
            CURRENT_BLOCK_ID.remove();
        }
        
        // 注册对应的 BlockItem
        class_1802.method_7989(block);
        
        // Recorded only after registration succeeds. This map is also the duplicate check at the
        // top of the method.
        DYNAMIC_BLOCKS.put(blockId, block);
        Datapackmore.LOGGER.info("[DatapackMore] 已注册动态方块: {} ({} 个状态属性)", blockId, props.size());
        return block;
    }
    
    /**
     * 自定义Block类，用于动态添加属性
     */
    static class BlockWithProperties extends class_2248 {
        /**
         * Copied from the thread-local during construction, because the shape methods run later,
         * when the thread-local is no longer set.
         */
        private final class_2960 blockId;
        
        BlockWithProperties(class_4970.class_2251 settings) {
            super(settings);
            // 从ThreadLocal获取blockId，避免访问不完整的super对象
            this.blockId = CURRENT_BLOCK_ID.get();
            
            // 设置默认状态
            Map<class_2769<?>, Comparable<?>> defaults = BLOCK_DEFAULTS.get(blockId);
            // Each stored default is applied in turn with method_11657, starting from method_9564,
            // and the result is installed with method_9590. The raw casts are needed because keys
            // and values are wildcard-typed.
            if (defaults != null && !defaults.isEmpty()) {
                class_2680 state = this.method_9564();
                for (Map.Entry<class_2769<?>, Comparable<?>> entry : defaults.entrySet()) {
                    state = (class_2680) state.method_11657((class_2769) entry.getKey(), (Comparable) entry.getValue());
                }
                this.method_9590(state);
            }
        }
        
        /**
         * Reads the id from the thread-local instead of the field, so properties are added only
         * while registerDynamic has it set. When there is no entry, no properties are added.
         */
        @Override
        protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
            // 使用ThreadLocal获取blockId（在构造函数中已经设置）
            class_2960 id = CURRENT_BLOCK_ID.get();
            List<class_2769<?>> props = BLOCK_PROPERTIES.get(id);
            if (props != null) {
                for (class_2769<?> property : props) {
                    builder.method_11667(property);
                }
            }
        }
        
        /**
         * Shape lookup order: a state-specific shape, then the block default, then the base block
         * behaviour. A block without collision keeps the base block's empty shape.
         */
        @Override
        public class_265 method_9549(class_2680 state, class_1922 world, 
                                     class_2338 pos, 
                                     class_3726 context) {
            if (!this.field_23159) {
                return super.method_9549(state, world, pos, context);
            }

            // 首先尝试基于状态的碰撞箱
            class_265 stateShape = computeStateCollisionShape(blockId, state);
            if (stateShape != null) {
                return stateShape;
            }
            
            // 如果没有状态特定的碰撞箱，使用默认碰撞箱
            class_265 defaultShape = BLOCK_DEFAULT_COLLISION_SHAPES.get(blockId);
            if (defaultShape != null) {
                return defaultShape;
            }
            
            // 最后使用父类的默认行为
            return super.method_9549(state, world, pos, context);
        }
        
        /**
         * Same lookup order as method_9549, but without the field_23159 check, so data-defined
         * shapes are returned here whatever that flag is.
         */
        @Override
        public class_265 method_9530(class_2680 state, class_1922 world,
                                     class_2338 pos, 
                                     class_3726 context) {
            // 与method_9549使用相同的逻辑
            class_265 stateShape = computeStateCollisionShape(blockId, state);
            if (stateShape != null) {
                return stateShape;
            }
            
            class_265 defaultShape = BLOCK_DEFAULT_COLLISION_SHAPES.get(blockId);
            if (defaultShape != null) {
                return defaultShape;
            }
            
            return super.method_9530(state, world, pos, context);
        }
    }

    /**
     * 根据配置构建方块设置
     */
    private static class_4970.class_2251 buildSettings(CustomBlockData.BlockSettings cfg) {
        class_4970.class_2251 settings = class_4970.class_2251.method_9637();
        
        // 设置硬度和抗爆炸性
        float hardness = cfg.hardness != null ? cfg.hardness : 1.0f;
        float resistance = cfg.resistance != null ? cfg.resistance : 1.0f;
        
        // When strength is set, hardness and resistance are ignored. Otherwise each missing value
        // defaults to 1.0, so a hardness of 3 alone gives method_9629(3.0, 1.0).
        if (cfg.strength != null) {
            // strength 和 hardness/resistance 互斥，优先使用 strength
            settings = settings.method_9632(cfg.strength);
        } else {
            settings = settings.method_9629(hardness, resistance);
        }
        
        // 其他属性设置
        if (Boolean.TRUE.equals(cfg.noCollision)) {
            settings = settings.method_9634();
        }
        
        // 跳跃速度倍数
        if (cfg.jumpVelocityMultiplier != null && cfg.jumpVelocityMultiplier != 1.0f) {
            settings = settings.method_23352(cfg.jumpVelocityMultiplier);
        }

        // 发光度
        if (cfg.luminance != null && cfg.luminance > 0) {
            // Only positive values apply. The value is copied to a final local so the lambda
            // returns the same light level for every state.
            final int lum = cfg.luminance;
            settings = settings.method_9631(state -> lum);
        }

        return settings;
    }

    /**
     * 扫描并注册所有自定义方块
     */
    public static void initialize() {
        // Blocks register in the order the scanner returns them, and registerDynamic skips any
        // repeated id later in the list.
        List<CustomBlockData> blocks = DatapackBlockScanner.scan();
        Datapackmore.LOGGER.info("[DatapackMore] 扫描到 {} 个自定义方块定义", blocks.size());
        for (CustomBlockData data : blocks) {
            registerDynamic(data);
        }
    }
}
