// Stand-in for Minecraft's Toast: a notification shown in the corner.
package net.minecraft.client.gui.components.toasts;

public interface Toast {
}
