// Stand-in for Minecraft's Overlay: drawn over everything, such as the loading overlay.
package net.minecraft.client.gui.screens;

public abstract class Overlay {
}
