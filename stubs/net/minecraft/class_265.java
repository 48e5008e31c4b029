// Plain stand-in for Minecraft's VoxelShape: keeps the boxes (minX, minY, minZ, maxX, maxY, maxZ) it was built from.
package net.minecraft;

import java.util.List;

/**
 * A record, so equal box lists compare equal; the game's VoxelShape has no such equality.
 */
public record class_265(List<List<Double>> boxes) {
}
