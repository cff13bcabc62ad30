package dev.jab125.minimega.mod.client.gui.overlay;

import dev.jab125.minimega.mod.Minimega;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * The chest icon shown for a while after a minigame chest was found, fading out over its last
 * second.
 */
public class MinigameChest {
    private static final Identifier SPRITE = Minimega.id("hud/chest");
    private final int x;
    private final int y;
    private int ticksLeft;

    public MinigameChest(int x, int y, int ticks) {
        this.x = x;
        this.y = y;
        this.ticksLeft = ticks;
    }

    public static MinigameChest ofNothing() {
        return new MinigameChest(0, 0, 0);
    }

    public void tick() {
        if (ticksLeft > 0) ticksLeft--;
    }

    public void render(GuiGraphicsExtractor context, float partialTick) {
        if (ticksLeft <= 0) return;
        float alpha = Math.min(1.0f, (ticksLeft - partialTick) / 20.0f);
        // The chest's size on the HUD, about its top middle; Legacy4J's HUD size changes it.
        float intrinsicScale = 1;
        context.pose().pushMatrix();
        context.pose().translate(x, y).scale(intrinsicScale, intrinsicScale).translate(-x, -y);
        context.blitSprite(RenderPipelines.GUI_TEXTURED, SPRITE, x - 16, y, 32, 32, alpha);
        context.pose().popMatrix();
    }
}
