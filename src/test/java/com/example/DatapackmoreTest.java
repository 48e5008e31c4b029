/*
 * Checks that the mod's one shared start places four definitions in both the game registries and
 * the mod's own maps under the same ids: the block lamp, the item under lamp's id, the item ruby
 * and the effect glow.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.example.block.ModBlocks;
import com.example.effect.ModEffects;
import com.example.item.ModItems;

import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DatapackmoreTest {
    @BeforeAll
    static void start() throws Exception {
        TestData.start();
    }

    /** TestData starts the mod through the stand-in loader's main, given definitions of each kind. */
    @Test
    void theStartRegistersTheBlockItsItemTheItemAndTheEffect() {
        class_2960 lamp = class_2960.method_60655("dpmtest", "lamp");
        class_2960 ruby = class_2960.method_60655("dpmtest", "ruby");
        class_2960 glow = class_2960.method_60655("dpmtest", "glow");
        assertEquals(ModBlocks.DYNAMIC_BLOCKS.get(lamp), class_7923.field_41175.get(lamp));
        // lamp is looked up as an item too, and the item registry must map that item back to
        // lamp's id.
        assertEquals(lamp, class_7923.field_41178.getId(class_7923.field_41178.get(lamp)));
        assertEquals(ModItems.DYNAMIC_ITEMS.get(ruby), class_7923.field_41178.get(ruby));
        assertEquals(ruby, class_7923.field_41178.getId(ModItems.DYNAMIC_ITEMS.get(ruby)));
        assertEquals(ModEffects.DYNAMIC_EFFECTS.get(glow), class_7923.field_41174.get(glow));
        // This check is needed because the line above also passes when neither the map nor the
        // registry holds glow.
        assertNotNull(class_7923.field_41174.get(glow));
    }
}
