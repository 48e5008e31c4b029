// Plain stand-in for Minecraft's BlockView: the type only.
package net.minecraft;

public interface class_1922 {
}
