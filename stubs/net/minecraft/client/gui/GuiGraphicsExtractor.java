// Stand-in for Minecraft's GuiGraphicsExtractor: takes the GUI's drawing calls for one frame; the stand-in draws nothing, but notes each sprite and texture it is asked for that no mod on the class path ships, as the game logs a missing texture.
package net.minecraft.client.gui;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.joml.Matrix3x2fStack;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    /** The sprites and textures drawn that no mod ships (the game draws them as the missing texture). */
    public static final Set<Identifier> MISSING = ConcurrentHashMap.newKeySet();
    private final int guiWidth;
    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    /** The transform drawing goes through. */
    public Matrix3x2fStack pose() {
        return pose;
    }

    /** Where lines of text go; the stand-in draws nothing. */
    public ActiveTextCollector textRenderer() {
        return new ActiveTextCollector() {
        };
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public void item(ItemStack stack, int x, int y) {
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        find(sprite, "textures/gui/sprites/" + sprite.getPath() + ".png");
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        find(texture, texture.getPath());
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, float alpha) {
        blitSprite(pipeline, sprite, x, y, width, height);
    }

    /** A sprite is read from its namespace's textures/gui/sprites, a texture from its path. */
    private static void find(Identifier id, String path) {
        if (GuiGraphicsExtractor.class.getClassLoader().getResource("assets/" + id.getNamespace() + "/" + path) == null) MISSING.add(id);
    }

    public void text(Font font, Component text, int x, int y, int color) {
    }

    public void text(Font font, String text, int x, int y, int color) {
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    /** Starts a new layer: what follows is drawn over what came before. */
    public void nextStratum() {
    }
}
