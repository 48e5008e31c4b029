// Plain stand-in for Minecraft's CommandFunction: a loaded datapack function.
package net.minecraft;

public record class_2158<T>(class_2960 id) {
}
