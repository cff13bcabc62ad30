// Stand-in for Minecraft's LoadingOverlay: shown while resources reload.
package net.minecraft.client.gui.screens;

public class LoadingOverlay extends Overlay {
}
