// Stand-in for Minecraft's TextAlignment: how lines of text line up.
package net.minecraft.client.gui;

public enum TextAlignment {
    LEFT,
    CENTER,
    RIGHT
}
