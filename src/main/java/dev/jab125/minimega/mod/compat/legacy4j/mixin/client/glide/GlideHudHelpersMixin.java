/*
 * Wraps the mod's glide hotbar rendering in Legacy4J's HOTBAR element hooks. The head hook runs
 * the element's prepare step with its own cancellable callback and cancels the render if that step
 * cancels. The tail hook runs the matching finalize step and then refreshes control tooltips. Both
 * hooks build the UIAccessor from the same Gui argument, hu.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client.glide;

import dev.jab125.minimega.mod.client.GlideHudHelpers;
import dev.jab125.minimega.mod.compat.legacy4j.client.Legacy4JCompatClient;
import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wily.factoryapi.base.client.UIAccessor;
import wily.factoryapi.util.FactoryGuiElement;

@Mixin(GlideHudHelpers.class)
public class GlideHudHelpersMixin {
    @Inject(method = "renderGlideHotbar", at = @At("HEAD"), cancellable = true)
    private static void renderStart(Gui hu, Player plauher, GlideMinigameController controller, GuiGraphicsExtractor guig, DeltaTracker deltaTracker, CallbackInfo ci) {
        // A local cancellable CallbackInfo collects prepareMixin's decision. Only its cancelled
        // state is read afterwards.
        CallbackInfo hotbarCallback = new CallbackInfo("lolwhocares", true);
        FactoryGuiElement.HOTBAR.prepareMixin(guig, UIAccessor.of(hu), hotbarCallback);
        if (hotbarCallback.isCancelled()) {
            ci.cancel();
        }
    }
    @Inject(method = "renderGlideHotbar", at = @At("TAIL"))
    private static void renderEnd(Gui hu, Player plauher, GlideMinigameController controller, GuiGraphicsExtractor guig, DeltaTracker deltaTracker, CallbackInfo ci) {
        // Reached only when the head hook did not cancel, so each finalize call pairs with a
        // prepare call.
        FactoryGuiElement.HOTBAR.finalizeMixin(guig, UIAccessor.of(hu));
        // Control tooltips are set up only when screen is null and level is present.
        if (Minecraft.getInstance().screen == null && Minecraft.getInstance().level != null) {
            Legacy4JCompatClient.tooltips.setupControlTooltips();
        }
    }
}
