// Stand-in for Minecraft's ScreenPosition: a point on the screen.
package net.minecraft.client.gui.navigation;

public record ScreenPosition(int x, int y) {
}
