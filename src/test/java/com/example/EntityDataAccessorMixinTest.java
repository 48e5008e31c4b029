/*
 * Checks that method_13880 of class_3169, given an entity and a tag, copies the tag's CustomName
 * onto the entity but leaves the entity's UUID unchanged.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_3169;

import org.junit.jupiter.api.Test;

/** Mixin forbids classes in com.example.mixin other than the mixins, so this test stands here. */
class EntityDataAccessorMixinTest {
    @Test
    void writingATagKeepsTheEntitysOwnUuid() throws Exception {
        class_1297 entity = new class_1297(new class_1937());
        UUID own = entity.method_5667();
        class_2487 tag = new class_2487();
        // A new random UUID differs from the entity's own, so the last check fails if the tag's
        // UUID is taken over.
        tag.put("UUID", UUID.randomUUID());
        tag.put("CustomName", "Bob");

        new class_3169(entity).method_13880(tag);

        assertEquals("Bob", entity.nbt.get("CustomName"));
        assertEquals(own, entity.method_5667());
    }
}
