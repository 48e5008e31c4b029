// Plain stand-in for Minecraft's NbtCompound: named values, a UUID among them.
package net.minecraft;

import java.util.HashMap;
import java.util.UUID;

public class class_2487 extends HashMap<String, Object> {
    public UUID getUuid() {
        return (UUID) get("UUID");
    }
}
