package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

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

    @Test
    void registersItemsUnderTheirNamespaceAndId() {
        class_2960 ruby = class_2960.method_60655("dpmtest", "ruby");
        assertEquals(ModItems.DYNAMIC_ITEMS.get(ruby), class_7923.field_41178.get(ruby));
        assertEquals(ruby, class_7923.field_41178.getId(ModItems.DYNAMIC_ITEMS.get(ruby)));
    }
}
