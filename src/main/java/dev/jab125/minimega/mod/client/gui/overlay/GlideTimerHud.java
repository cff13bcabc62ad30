package dev.jab125.minimega.mod.client.gui.overlay;

import java.time.Duration;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * The race time as m:ss.cc, right-aligned; red when the run does not count for the leaderboards.
 */
public class GlideTimerHud {
    public static void render(GuiGraphicsExtractor context, Font font, Duration elapsed, boolean leaderboardsCounted, int index, int count) {
        Component text = Component.literal(format(elapsed));
        int color = leaderboardsCounted ? 0xFFFFFFFF : 0xFFFF5555;
        context.text(font, text, context.guiWidth() - font.width(text) - 4, GlideHudLayout.y(context, index, count), color);
    }

    /**
     * 61.25 s gives "1:01.25".
     */
    static String format(Duration elapsed) {
        long centis = elapsed.toMillis() / 10;
        return String.format("%d:%02d.%02d", centis / 6000, centis / 100 % 60, centis % 100);
    }
}
