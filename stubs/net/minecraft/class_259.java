// Plain stand-in for Minecraft's VoxelShapes: builds a box or the empty shape and joins two shapes.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_259 {
    public static class_265 method_1081(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new class_265(List.of(List.of(x1, y1, z1, x2, y2, z2)));
    }

    public static class_265 method_1073() {
        return new class_265(List.of());
    }

    /**
     * Only appends the boxes; the game merges the shapes.
     */
    public static class_265 method_1084(class_265 first, class_265 second) {
        List<List<Double>> boxes = new ArrayList<>(first.boxes());
        boxes.addAll(second.boxes());
        return new class_265(boxes);
    }
}
