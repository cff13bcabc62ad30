// Stand-in for FactoryAPI's FactoryGuiGraphics: sprite and texture drawing, handed to its GuiGraphicsExtractor.
package wily.factoryapi.base.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public class FactoryGuiGraphics {
    private final GuiGraphicsExtractor graphics;

    private FactoryGuiGraphics(GuiGraphicsExtractor graphics) {
        this.graphics = graphics;
    }

    public static FactoryGuiGraphics of(GuiGraphicsExtractor graphics) {
        return new FactoryGuiGraphics(graphics);
    }

    public void blitSprite(Identifier sprite, int x, int y, int width, int height) {
        graphics.blitSprite(null, sprite, x, y, width, height);
    }

    public void blit(Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        graphics.blit(null, texture, x, y, u, v, width, height, textureWidth, textureHeight);
    }
}
