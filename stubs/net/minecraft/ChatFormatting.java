// Stand-in for Minecraft's ChatFormatting: text colours and styles.
package net.minecraft;

public enum ChatFormatting {
    YELLOW,
    RED,
    STRIKETHROUGH
}
