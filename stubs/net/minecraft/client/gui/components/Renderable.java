// Stand-in for Minecraft's Renderable: something a screen draws.
package net.minecraft.client.gui.components;

public interface Renderable {
}
