// Stand-in for Controlify's GuideRenderer: draws a domain's guide lines on the HUD.
package dev.isxander.controlify.gui.guide;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class GuideRenderer {
    private GuideRenderer() {
    }

    /** The left lines down the left edge, the right ones down the right edge, from the top or the bottom. */
    public static void render(GuiGraphicsExtractor graphics, GuideDomain<?> domain, Minecraft minecraft, boolean bottom, boolean textContrast) {
        drawSide(graphics, domain.leftGuides(), minecraft, bottom, false);
        drawSide(graphics, domain.rightGuides(), minecraft, bottom, true);
    }

    private static void drawSide(GuiGraphicsExtractor graphics, PrecomputedLines lines, Minecraft minecraft, boolean bottom, boolean right) {
        int y = bottom ? graphics.guiHeight() - 2 - lines.height() : 2;
        for (PrecomputedLines.PrecomputedLine line : lines.lines()) {
            graphics.text(minecraft.font, line.text(), right ? graphics.guiWidth() - 2 - line.width() : 2, y, -1);
            y += line.height();
        }
    }
}
