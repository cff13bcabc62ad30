package dev.jab125.minimega.mod.client.gui.overlay;

import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * The player's speed in metres a second, right-aligned.
 */
public class GlideSpeedometerHud {
    public static void render(GuiGraphicsExtractor context, Font font, LocalPlayer player, int index, int count) {
        // Movement is per tick, and a second has 20 ticks.
        double speed = Math.sqrt(player.getDeltaMovement().lengthSqr()) * 20;
        Component text = Component.literal(String.format(Locale.ROOT, "%.2f m/s", speed));
        context.text(font, text, context.guiWidth() - font.width(text) - 4, GlideHudLayout.y(context, index, count), 0xFFFFFFFF);
    }
}
