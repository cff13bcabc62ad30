/*
 * Keeps the latest standings and draws them one 12 px line apart, measured down from the top edge.
 * update replaces the stored list, and render reads it each frame, stopping at whichever is
 * shorter: the list or the three colours.
 */
package dev.jab125.minimega.mod.client.gui.overlay;

import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * The standings at the top right: the first three players with a gold, silver or bronze name.
 */
public class GlideMedalHud {
    private static final int[] MEDAL_COLORS = {0xFFFFD700, 0xFFC0C0C0, 0xFFCD7F32};
    public static List<GlideMinigameController.PlayerInformation> standings = List.of();

    public static void update(List<GlideMinigameController.PlayerInformation> playerInformations) {
        // Stores a copy, so later changes to the caller's list do not alter what is drawn.
        // List.copyOf also rejects null elements.
        standings = List.copyOf(playerInformations);
    }

    public static void render(GuiGraphicsExtractor context, Font font) {
        for (int i = 0; i < Math.min(MEDAL_COLORS.length, standings.size()); i++) {
            Component name = Component.literal((i + 1) + ". " + standings.get(i).playerName());
            context.text(font, name, context.guiWidth() - font.width(name) - 4, 4 + i * 12, MEDAL_COLORS[i]);
        }
    }
}
