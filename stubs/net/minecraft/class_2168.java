// Plain stand-in for Minecraft's ServerCommandSource: the entity that a command runs as.
package net.minecraft;

public class class_2168 {
    public final class_1297 entity;

    public class_2168(class_1297 entity) {
        this.entity = entity;
    }
}
