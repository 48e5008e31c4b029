// Plain stand-in for Minecraft's BlockPos: the type only.
package net.minecraft;

public class class_2338 {
}
