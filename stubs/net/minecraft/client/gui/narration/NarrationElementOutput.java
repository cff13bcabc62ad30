// Stand-in for Minecraft's NarrationElementOutput: where a widget puts what the narrator says; the stand-in narrates nothing.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
