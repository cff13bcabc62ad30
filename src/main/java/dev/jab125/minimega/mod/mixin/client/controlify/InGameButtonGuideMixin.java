/*
 * Swaps Controlify's in-game button guides for minigame-specific ones. Both wraps read
 * MinimegaClient.getMinigame(). In glide, the glide domain replaces the regular one; in the lobby,
 * the lobby domain is used; in any other case, the original domain passes through unchanged. tick
 * refreshes, through updateGuides, what renderHud later draws, and both methods branch on the same
 * minigame check.
 */
package dev.jab125.minimega.mod.mixin.client.controlify;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.isxander.controlify.api.guide.FactCtx;
import dev.isxander.controlify.api.guide.InGameCtx;
import dev.isxander.controlify.gui.guide.GuideDomain;
import dev.isxander.controlify.gui.guide.GuideRenderer;
import dev.isxander.controlify.gui.guide.InGameButtonGuide;
import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.compat.controlify.InGameGlideCtx;
import dev.jab125.minimega.mod.compat.controlify.InGameLobbyCtx;
import dev.jab125.minimega.mod.compat.controlify.MinimegaDomains;
import dev.jab125.minimega.mod.util.Minigame;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(InGameButtonGuide.class)
public class InGameButtonGuideMixin {

    @WrapOperation(method = "renderHud", at = @At(value = "INVOKE", target = "Ldev/isxander/controlify/gui/guide/GuideRenderer;render(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Ldev/isxander/controlify/gui/guide/GuideDomain;Lnet/minecraft/client/Minecraft;ZZ)V"))
    @Dynamic
    void renderHud(GuiGraphicsExtractor instance, GuideDomain<?> ignored, Minecraft minecraft, boolean one, boolean two, Operation<GuideRenderer> original) {
        GuideDomain<?> domain;
        if (MinimegaClient.getMinigame() == Minigame.GLIDE) domain = MinimegaDomains.IN_GAME_GLIDE;
        else if (MinimegaClient.getMinigame() == Minigame.LOBBY) domain = MinimegaDomains.IN_GAME_LOBBY;
        else domain = ignored;
        original.call(instance, domain, minecraft, one, two);
    }

    @WrapOperation(method = "tick", at = @At(value = "INVOKE", target = "Ldev/isxander/controlify/gui/guide/GuideDomain;updateGuides(Ldev/isxander/controlify/api/guide/FactCtx;Lnet/minecraft/client/gui/Font;)Z"))
    @Dynamic
    <T extends FactCtx> boolean updateGuides(GuideDomain<?> instance, T ignored, Font font, Operation<Boolean> original) {
        GuideDomain<?> domain;
        FactCtx ctx;
        if (MinimegaClient.getMinigame() == Minigame.GLIDE) {
            domain = MinimegaDomains.IN_GAME_GLIDE;
            // The incoming context is cast to InGameCtx, so this branch relies on tick passing an
            // in-game context; a new wrapper context is built on every tick.
            ctx = new InGameGlideCtx((InGameCtx) ignored);
        } else if (MinimegaClient.getMinigame() == Minigame.LOBBY) {
            // the regular in-game guides are updated too, then the lobby ones on top
            original.call(instance, ignored, font);
            domain = MinimegaDomains.IN_GAME_LOBBY;
            ctx = new InGameLobbyCtx((InGameCtx) ignored);
        } else {
            domain = instance;
            ctx = ignored;
        }
        return original.call(domain, ctx, font);
    }
}
