package dev.jab125.minimega.mod.client.gui.overlay;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.util.Minigame;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

/**
 * During Glide, warns of another player close by: the nearest one within 8 blocks, found each
 * tick; the warning grows stronger as they come nearer.
 */
public class GlideProximityIndicatorHud {
    private static final Identifier SPRITE = Minimega.id("hud/proximity_indicator");
    private static final double RANGE = 8;
    /** Distance to the nearest other player in range, or -1 with none. */
    public static double nearest = -1;

    public static void tick(Minecraft client) {
        nearest = -1;
        if (client.player == null || client.level == null || MinimegaClient.getMinigame() != Minigame.GLIDE) return;
        for (Player other : client.level.players()) {
            if (other == client.player) continue;
            double distance = other.position().distanceTo(client.player.position());
            if (distance <= RANGE && (nearest < 0 || distance < nearest)) nearest = distance;
        }
    }

    public static void render(GuiGraphicsExtractor context) {
        if (nearest < 0) return;
        float alpha = (float) (1 - nearest / RANGE);
        context.blitSprite(RenderPipelines.GUI_TEXTURED, SPRITE, context.guiWidth() / 2 - 8, context.guiHeight() / 2 - 24, 16, 16, alpha);
    }
}
