package dev.jab125.minimega.mod.client.gui.bar;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.party.GlideSlotMetadata;
import dev.jab125.minimega.mod.party.GlideSlotsMetadata;
import dev.jab125.minimega.mod.party.PlayerSlotObj;
import dev.jab125.minimega.mod.party.ReducedCheckpoint;
import dev.jab125.minimega.mod.party.SlotsMetadata;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;

import org.jetbrains.annotations.Nullable;

/**
 * The party bar: the slots of the party the player is in, as last sent by the server, drawn in
 * Glide as the race bar: a marker at each respawn checkpoint, an icon for each racer at its
 * progress, the player's own outlined and drawn last, and the rounds played of the rounds.
 */
public class FourJBar {
    public static List<PlayerSlotObj> payload = List.of();
    @Nullable
    public static SlotsMetadata metadata;

    public void render(GuiGraphicsExtractor guiGraphics, Font font, int x, int y, int width, int height) {
        if (!(metadata instanceof GlideSlotsMetadata glide) || glide.checkpoints().isEmpty()) return;
        renderBackground(guiGraphics, x, y, width, height);
        // The number of checkpoints is the highest checkpoint id plus one.
        int size = glide.checkpoints().stream().mapToInt(ReducedCheckpoint::id).max().orElseThrow() + 1;
        for (ReducedCheckpoint checkpoint : glide.checkpoints()) {
            // The start (id 0) has no marker; the others have one where the racers respawn.
            if (checkpoint.id() != 0 && checkpoint.respawnPoint()) {
                guiGraphics.blitSprite(RenderPipelines.GUI_TEXTURED, Minimega.id("glide/lap_marker"), x + (int) ((checkpoint.id() / (float) size) * width), y - 2, 2, 14);
            }
        }
        // Other racers first, so the player's own icon is drawn on top.
        for (PlayerSlotObj slot : payload) {
            if (!slot.own()) renderPlayerIcon(guiGraphics, slot, x, size, width, y, height);
        }
        for (PlayerSlotObj slot : payload) {
            if (slot.own()) renderPlayerIcon(guiGraphics, slot, x, size, width, y, height);
        }
        guiGraphics.text(font, glide.currentRounds() + "/" + glide.maxRounds(), x + width + 6, y + 1, -1);
    }

    private void renderBackground(GuiGraphicsExtractor guiGraphics, int x, int y, int width, int height) {
        guiGraphics.blitSprite(RenderPipelines.GUI_TEXTURED, Minimega.id("glide/race_progress_bar"), x, y, width, height, 1.0F);
    }

    /**
     * The icon stands at the slot's checkpoint plus its progress to the next; with 4 checkpoints,
     * checkpoint 1 and progress 0.5 put it 78 + 0.5 × 78 = 117 px in. A dead racer shows the dead
     * icon in place of its colour.
     */
    private static void renderPlayerIcon(GuiGraphicsExtractor guiGraphics, PlayerSlotObj slot, int x, int size, int width, int y, int height) {
        if (!slot.filled() || !(slot.metadata() instanceof GlideSlotMetadata racer)) return;
        int iconX = (int) (x + (int) ((racer.checkpoint() / (float) size) * width) + racer.progressToNextCheckpoint() * width / size) - 3;
        guiGraphics.blitSprite(RenderPipelines.GUI_TEXTURED, Minimega.id("glide/player" + (racer.dead() ? "dead" : slot.index())), iconX, y, 6, height);
        if (slot.own()) guiGraphics.blitSprite(RenderPipelines.GUI_TEXTURED, Minimega.id("glide/alivedead_outline"), iconX, y, 6, height);
    }
}
