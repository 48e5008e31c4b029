/*
 * Checks the effects built from the test definitions after the one shared start: their category
 * and color, and when their tick, start and end functions run. A function runs only when it is
 * loaded on the server, only for one of the mod's effects, and only on a server world, with the
 * entity as its source. Each test builds its own server, so the runs it records start empty.
 */
package com.example.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.TestData;

import java.util.List;
import java.util.Map;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_2991;
import net.minecraft.class_3218;
import net.minecraft.class_4081;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModEffectsTest {
    @BeforeAll
    static void start() throws Exception {
        TestData.start();
    }

    private static class_1291 effect(String path) {
        return class_7923.field_41174.get(class_2960.method_60655("dpmtest", path));
    }

    @Test
    void registersEffectsWithTheirCategoryAndColor() {
        assertEquals(class_4081.field_18272, effect("glow").category);
        assertEquals(0x123456, effect("glow").color);
        assertEquals(class_4081.field_18273, effect("calm").category);
        assertEquals(255, effect("calm").color);
        assertEquals(class_4081.field_18271, effect("odd").category);
        assertEquals(0x98D982, effect("odd").color);
        assertEquals(effect("glow"), ModEffects.DYNAMIC_EFFECTS.get(class_2960.method_60655("dpmtest", "glow")));
    }

    @Test
    void tickStartAndEndRunTheirFunctionsAsTheEntityOnAServerWorld() {
        MinecraftServer server = new MinecraftServer();
        class_2991 functions = server.method_3740();
        class_2960 pulse = class_2960.method_60655("dpmtest", "pulse");
        class_2960 begin = class_2960.method_60655("other", "begin");
        class_2960 finish = class_2960.method_60655("dpmtest", "finish");
        // Only these ids are set as loaded, and the expected runs below include one function
        // outside the dpmtest namespace.
        functions.loaded.addAll(List.of(pulse, begin, finish));
        class_3218 world = new class_3218(server);
        class_1309 entity = new class_1309(world);
        FunctionCallStatusEffect glow = (FunctionCallStatusEffect) effect("glow");

        // glow answers true here, while calm below keeps the false that class_1291 gives.
        assertTrue(glow.method_5552(100, 0));
        assertTrue(glow.method_5572(entity, 0));
        entity.method_6020(new class_1293(new class_6880<>(glow)), null);
        entity.method_6129(new class_1293(new class_6880<>(glow)));
        // List equality needs each function to run exactly once, in call order: pulse from
        // method_5572, begin from method_6020 and finish from method_6129, each with the entity.
        assertEquals(List.of(Map.entry(pulse, entity), Map.entry(begin, entity), Map.entry(finish, entity)), functions.runs);
        assertFalse(effect("calm").method_5552(100, 0));
    }

    @Test
    void nothingRunsForAnUnloadedFunctionAnotherEffectOrAnotherWorld() {
        MinecraftServer server = new MinecraftServer();
        server.method_3740().loaded.addAll(List.of(class_2960.method_60655("other", "begin"), class_2960.method_60655("dpmtest", "finish")));
        class_1309 entity = new class_1309(new class_3218(server));
        // This is an anonymous subclass because the constructor of class_1291 is protected; the
        // effect is none of the mod's, so applying and removing it must run nothing.
        class_1293 other = new class_1293(new class_6880<>(new class_1291(class_4081.field_18271, 0) {}));
        entity.method_6020(other, null);
        entity.method_6129(other);
        assertTrue(effect("glow").method_5572(entity, 0)); // dpmtest:pulse is not loaded
        assertEquals(List.of(), server.method_3740().runs);

        // a world that is not a server world has no server to run functions on: nothing is asked of it
        class_1309 client = new class_1309(new class_1937());
        // No assertion follows: these calls need only return without throwing.
        client.method_6020(new class_1293(new class_6880<>(effect("glow"))), null);
        client.method_6129(new class_1293(new class_6880<>(effect("glow"))));
    }
}
