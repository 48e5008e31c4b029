/*
 * Checks the blocks built from the test definitions after the one shared start. It covers which
 * ids get a block and an item, the settings read for them, their default states, and the outline
 * and collision shapes that follow from a state's property values. The helpers find a block by
 * path, read or change a state by property name, and build single-box shapes, so each expected
 * shape is compared as a list of boxes.
 */
package com.example.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.example.TestData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModBlocksTest {
    @BeforeAll
    static void start() throws Exception {
        TestData.start();
    }

    /**
     * The registry entry is cast here, so a block of another type fails with ClassCastException;
     * an unknown id gives null.
     */
    private static ModBlocks.BlockWithProperties block(String path) {
        return (ModBlocks.BlockWithProperties) class_7923.field_41175.get(class_2960.method_60655("dpmtest", path));
    }

    /** The state's values by property name. */
    private static Map<String, Object> values(class_2680 state) {
        Map<String, Object> values = new LinkedHashMap<>();
        // Values are keyed by property name, so tests can compare against Map.of without the
        // property objects; Map equality ignores order but needs exactly these names.
        state.method_11656().forEach((property, value) -> values.put(property.method_11899(), value));
        return values;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static class_2680 with(class_2680 state, String name, Comparable value) {
        // A name the state lacks throws here, so a misspelt or left-out property fails the test
        // instead of leaving the state unchanged.
        class_2769 property = state.method_11656().keySet().stream()
                .filter(p -> p.method_11899().equals(name)).findFirst().orElseThrow();
        return state.method_11657(property, value);
    }

    private static class_265 shape(String path, class_2680 state) {
        // World, position and context are passed as null, so the shapes under test must follow
        // from the state alone.
        return block(path).method_9549(state, null, null, null);
    }

    private static class_265 box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new class_265(List.of(List.of(x1, y1, z1, x2, y2, z2)));
    }

    @Test
    void registersBlocksFromBothFoldersWithTheirItemsAndSettings() {
        // Only the dpmtest namespace is kept, so blocks of other namespaces cannot change the set
        // compared below.
        Set<String> ids = ModBlocks.DYNAMIC_BLOCKS.keySet().stream()
                .filter(id -> id.namespace().equals("dpmtest")).map(class_2960::path).collect(Collectors.toSet());
        // no_id, broken and notes.txt are skipped on both sides, and so is the minecraft namespace
        assertEquals(Set.of("lamp", "shared", "switch", "combo"), ids);
        assertNull(class_7923.field_41175.get(class_2960.method_60655("minecraft", "ignored")));
        for (String id : ids) {
            // Each block id must also name an item.
            assertNotNull(class_7923.field_41178.get(class_2960.method_60655("dpmtest", id)));
        }

        class_4970.class_2251 lamp = block("lamp").settings;
        assertEquals(2.5f, lamp.hardness);
        assertEquals(2.5f, lamp.resistance);
        assertFalse(lamp.collidable);
        assertEquals(0.5f, lamp.jumpVelocityMultiplier);
        // Luminance is a function of the state; the value 12 is read for the default state.
        assertEquals(12, lamp.luminance.applyAsInt(block("lamp").method_9564()));

        // the external definition of "shared" is kept over the bundled one
        class_4970.class_2251 shared = block("shared").settings;
        assertEquals(3f, shared.hardness);
        assertEquals(9f, shared.resistance);
    }

    @Test
    void blockstatesStandInTheDefaultStateAndUnknownTypesAreLeftOut() {
        // Map equality needs exactly these names, so a property meant to be left out fails the
        // check if it shows up.
        assertEquals(Map.of("powered", true, "level", 3), values(block("switch").method_9564()));
        assertEquals(Map.of("open", false, "half", 0), values(block("combo").method_9564()));
    }

    @Test
    void propertyShapesUseTheValuesConfigThenThePropertyBoxesAndJoinAcrossProperties() {
        class_2680 state = block("switch").method_9564();
        // The default state is powered true with level 3, and only the powered box appears, so
        // level 3 adds no box.
        assertEquals(box(0, 0.75, 0, 1, 1, 1), shape("switch", state));
        assertEquals(box(0, 0, 0, 1, 0.25, 1), shape("switch", with(state, "powered", false)));
        class_265 joined = shape("switch", with(with(state, "powered", false), "level", 7));
        // Shapes are compared as ordered lists, so the powered box must come before the level 7
        // box.
        assertEquals(List.of(List.of(0.0, 0.0, 0.0, 1.0, 0.25, 1.0), List.of(0.0, 0.0, 0.0, 0.5, 1.0, 1.0)), joined.boxes());
        // The collision shape of that state must equal its outline shape.
        assertEquals(joined, block("switch").method_9530(with(with(state, "powered", false), "level", 7), null, null, null));
    }

    @Test
    void combinationsMatchWholeStatesAndOtherwiseFallBackToTheDefaultBoxesOrAFullCube() {
        class_2680 state = block("combo").method_9564();
        assertEquals(box(0, 0, 0, 1, 1, 0.125), shape("combo", with(with(state, "open", true), "half", 1)));
        assertEquals(box(0, 0, 0, 1, 1, 0.125), block("combo").method_9530(with(with(state, "open", true), "half", 1), null, null, null));
        // open true with half 0 gives the same half-height box as the default state below, so only
        // the state with open true and half 1 differs.
        assertEquals(box(0, 0, 0, 1, 0.5, 1), shape("combo", with(state, "open", true)));
        assertEquals(box(0, 0, 0, 1, 0.5, 1), block("combo").method_9530(state, null, null, null));
        // Both shared and lamp get the full cube, spanning 0 to 1 on each axis.
        assertEquals(box(0, 0, 0, 1, 1, 1), shape("shared", block("shared").method_9564()));
        assertEquals(box(0, 0, 0, 1, 1, 1), block("lamp").method_9530(block("lamp").method_9564(), null, null, null));
    }
}
