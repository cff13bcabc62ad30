package dev.jab125.minimega.mod.client.gui.overlay;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The Glide readouts stack in a column at the bottom right: element index of count.
 */
final class GlideHudLayout {
    private GlideHudLayout() {
    }

    static int y(GuiGraphicsExtractor context, int index, int count) {
        return context.guiHeight() - (count - index) * 12 - 4;
    }
}
