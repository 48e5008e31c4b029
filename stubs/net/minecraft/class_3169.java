// Plain stand-in for Minecraft's EntityDataObject, what /data writes an entity's tag through.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_3169 {
    private final class_1297 field_13801;

    public class_3169(class_1297 entity) {
        this.field_13801 = entity;
    }

    /** Loads the tag into the entity; the mod's mixin replaces this body. */
    public void method_13880(class_2487 tag) throws CommandSyntaxException {
        // Minecraft rejects players and keeps the entity's UUID; this stub only loads the tag.
        field_13801.method_5651(tag);
    }
}
