// Plain stand-in for Brigadier's CommandSyntaxException (Brigadier cannot be had here): the type only.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
}
