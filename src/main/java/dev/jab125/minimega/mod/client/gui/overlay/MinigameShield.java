package dev.jab125.minimega.mod.client.gui.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * A banner with a sprite and a text, centred on x, shown for five seconds. While it shows, its
 * priority keeps lower ones away; once it has gone its priority is 0.
 */
public class MinigameShield {
    private static final int DURATION = 100;
    private final int x;
    private final int y;
    private final Component text;
    @Nullable private final Identifier sprite;
    private final int priority;
    private int ticksLeft;

    public MinigameShield(int x, int y, Component text, @Nullable Identifier sprite, int priority) {
        this(x, y, text, sprite, priority, DURATION);
    }

    private MinigameShield(int x, int y, Component text, @Nullable Identifier sprite, int priority, int ticksLeft) {
        this.x = x;
        this.y = y;
        this.text = text;
        this.sprite = sprite;
        this.priority = priority;
        this.ticksLeft = ticksLeft;
    }

    public static MinigameShield ofNothing() {
        return new MinigameShield(0, 0, Component.literal(""), null, 0, 0);
    }

    public int getPriority() {
        return ticksLeft > 0 ? priority : 0;
    }

    public void tick() {
        if (ticksLeft > 0) ticksLeft--;
    }

    public void render(GuiGraphicsExtractor context, float partialTick) {
        if (ticksLeft <= 0 || sprite == null) return;
        // The shield's size on the HUD, about its top middle; Legacy4J's HUD size changes it.
        float intrinsicScale = 1;
        context.pose().pushMatrix();
        context.pose().translate(x, y).scale(intrinsicScale, intrinsicScale).translate(-x, -y);
        context.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, x - 64, y, 128, 32);
        context.centeredText(Minecraft.getInstance().font, text, x, y + 12, -1);
        context.pose().popMatrix();
    }
}
