/*
 * Before vanilla draws the hotbar and its decorations, sets up Legacy4J control tooltips whenever
 * the current minigame is LOBBY, no screen is open and a level is loaded.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client.glide;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.compat.legacy4j.client.Legacy4JCompatClient;
import dev.jab125.minimega.mod.util.Minigame;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Priority 899 is below Mixin's default of 1000, so this mixin is applied before default-priority
 * mixins on Gui.
 */
@Mixin(value = Gui.class, priority = 899)
public class GuiMixin {
    @Inject(method = "renderHotbarAndDecorations", at = @At("HEAD"))
    void onRenderDecorations(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        if (MinimegaClient.getMinigame() == Minigame.LOBBY) {
            if (Minecraft.getInstance().screen == null && Minecraft.getInstance().level != null) {
                Legacy4JCompatClient.tooltips.setupControlTooltips();
            }
        }
    }
}
