// Plain stand-in for Minecraft's World: a world that is not a server world.
package net.minecraft;

public class class_1937 {
}
