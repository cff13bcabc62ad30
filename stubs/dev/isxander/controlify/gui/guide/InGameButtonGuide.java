// Stand-in for Controlify's InGameButtonGuide: the in-game guide of a controller, updated each tick and drawn on the HUD.
package dev.isxander.controlify.gui.guide;

import dev.isxander.controlify.api.guide.GuideVerbosity;
import dev.isxander.controlify.api.guide.InGameCtx;
import dev.isxander.controlify.controller.ControllerEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class InGameButtonGuide {
    private final ControllerEntity controller;
    private final Minecraft minecraft;

    public InGameButtonGuide(ControllerEntity controller, Minecraft minecraft) {
        this.controller = controller;
        this.minecraft = minecraft;
    }

    public void renderHud(GuiGraphicsExtractor graphics, float tickDelta) {
        if (minecraft.screen == null) {
            GuideRenderer.render(graphics, GuideDomains.IN_GAME, minecraft, false, true);
        }
    }

    public void tick() {
        GuideDomains.IN_GAME.updateGuides(new InGameCtx(minecraft, controller, GuideVerbosity.FULL), minecraft.font);
    }
}
