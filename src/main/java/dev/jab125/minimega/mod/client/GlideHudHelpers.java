package dev.jab125.minimega.mod.client;

import dev.jab125.minimega.mod.client.gui.bar.FourJBar;
import dev.jab125.minimega.mod.extension.PlayerExtension;
import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Glide's hotbar: in place of the items, the race bar along the bottom of the screen and the
 * player's three glide lives above its middle.
 */
public class GlideHudHelpers {
    private static final FourJBar RACE_BAR = new FourJBar();

    public static void renderGlideHotbar(Gui gui, @Nullable Player player, GlideMinigameController controller, GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker) {
        if (player == null) return;
        int progressBarWidth = 312;
        int progressBarHeight = 10;
        // The bar is centred. On a 480 px screen it starts at 240 - 156 = 84 and ends at 396.
        int progressBarX = guiGraphics.guiWidth() / 2 - progressBarWidth / 2;
        int progressBarY = guiGraphics.guiHeight() - 10;
        RACE_BAR.render(guiGraphics, gui.getFont(), progressBarX, progressBarY, progressBarWidth, progressBarHeight);

        // A dead player shows no hearts whatever the stored count.
        int lives = player.isDeadOrDying() ? 0 : ((PlayerExtension) player).mm$getGlideHealth();
        // The three hearts sit 8 px apart around the centre, 11 px above the bar; lost lives empty
        // from the right.
        renderHeart(guiGraphics, lives >= 3, guiGraphics.guiWidth() / 2 - 4 + 8, progressBarY - 11);
        renderHeart(guiGraphics, lives >= 2, guiGraphics.guiWidth() / 2 - 4, progressBarY - 11);
        renderHeart(guiGraphics, lives >= 1, guiGraphics.guiWidth() / 2 - 4 - 8, progressBarY - 11);
    }

    private static void renderHeart(GuiGraphicsExtractor guiGraphics, boolean full, int x, int y) {
        guiGraphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("hud/heart/container"), x, y, 9, 9);
        if (full) guiGraphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("hud/heart/full"), x, y, 9, 9);
    }
}
