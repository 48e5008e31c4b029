// Plain stand-in for Minecraft's Items: registers an item under a block's id, as the game registers a block item.
package net.minecraft;

public final class class_1802 {
    public static class_1792 method_7989(class_2248 block) {
        class_2960 id = class_7923.field_41175.getId(block);
        // Registers a plain item, where the game registers a BlockItem for the block.
        return class_2378.method_10230(class_7923.field_41178, id, new class_1792(new class_1792.class_1793()));
    }
}
