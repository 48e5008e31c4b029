// Plain stand-in for Minecraft's ShapeContext: the type only.
package net.minecraft;

public interface class_3726 {
}
