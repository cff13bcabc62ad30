/*
 * update starts a flash and reset clears it. render draws the score and counts the flash down, so
 * the flash lasts for 30 render calls rather than for a fixed time.
 */
package dev.jab125.minimega.mod.client.gui.overlay;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * The score, right-aligned, flashing in the colour of the last ring hit (0 diamond, 1 gold,
 * otherwise green) for a few frames after a hit.
 */
public class GlideScoreHud {
    private static final int FLASH_FRAMES = 30;
    public static int lastRingLevel = -1;
    private static int flashFrames;

    public static void update(int ringLevel) {
        lastRingLevel = ringLevel;
        flashFrames = FLASH_FRAMES;
    }

    public static void reset() {
        lastRingLevel = -1;
        flashFrames = 0;
    }

    /**
     * color is used once the flash has run out. index and count place the line in the shared
     * column at the bottom right.
     */
    public static void render(GuiGraphicsExtractor context, Font font, int score, int color, int index, int count) {
        Component text = Component.literal(String.valueOf(score));
        int shown = color;
        if (flashFrames > 0) {
            // The counter is decremented only while drawing, so the flash pauses wherever it is
            // while the HUD is not rendered.
            flashFrames--;
            shown = switch (lastRingLevel) {
                case 0 -> 0xFF63CECA;
                case 1 -> 0xFFDFBA25;
                default -> 0xFF49D671;
            };
        }
        context.text(font, text, context.guiWidth() - font.width(text) - 4, GlideHudLayout.y(context, index, count), shown);
    }
}
