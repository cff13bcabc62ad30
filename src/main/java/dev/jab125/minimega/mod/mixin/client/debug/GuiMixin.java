/*
 * Draws the debug overlay after the game HUD finishes rendering, whenever MinimegaDebug.render is
 * set. Client values are anchored left and server values are anchored right.
 */
package dev.jab125.minimega.mod.mixin.client.debug;

import dev.jab125.minimega.mod.debug.MinimegaDebug;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Gui.class)
public abstract class GuiMixin {
    /**
     * Injecting at RETURN puts both panels on top of everything the HUD drew this frame.
     */
    @Inject(method = "render", at = @At("RETURN"))
    void rten(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        if (MinimegaDebug.render) MinimegaDebug.renderDebug(graphics, MinimegaDebug.Anchor.LEFT, MinimegaDebug.CLIENT);
        if (MinimegaDebug.render) MinimegaDebug.renderDebug(graphics, MinimegaDebug.Anchor.RIGHT, MinimegaDebug.SERVER);
    }
}
