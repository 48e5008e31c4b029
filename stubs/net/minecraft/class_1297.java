// Plain stand-in for Minecraft's Entity: a UUID, a world, and the tag last loaded into it.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final class_1937 world;
    private UUID uuid = UUID.randomUUID();
    /**
     * Stub only: the game's Entity keeps no loaded tag.
     */
    public final class_2487 nbt = new class_2487();

    public class_1297(class_1937 world) {
        this.world = world;
    }

    public UUID method_5667() {
        return uuid;
    }

    public void method_5826(UUID uuid) {
        this.uuid = uuid;
    }

    /** Loads a tag, taking its UUID as the game does. */
    public void method_5651(class_2487 tag) {
        nbt.putAll(tag);
        if (tag.getUuid() != null) {
            uuid = tag.getUuid();
        }
    }

    public class_1937 method_37908() {
        return world;
    }

    public class_2168 method_5671() {
        return new class_2168(this);
    }
}
