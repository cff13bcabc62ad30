/*
 * Reshapes the in-game HUD for minigames. In Glide, the whole hotbar-and-decorations pass is
 * replaced by the Glide HUD. For minigames whose abilities ask for a bare hotbar, the vanilla
 * hotbar pass is cut short at the mount jump check, and both the selected item name and the
 * overlay message are drawn 25 units lower. Spectators get the vanilla hotbar from both injections
 * into renderHotbarAndDecorations.
 */
package dev.jab125.minimega.mod.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.jab125.minimega.mod.client.GlideHudHelpers;
import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.controller.MinigamesController;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Gui.class, priority = 900)
public abstract class GuiMixin {
    @Shadow @Final private Minecraft minecraft;

    @Shadow @Nullable protected abstract Player getCameraPlayer();

    @Shadow public abstract Font getFont();

    @Shadow protected abstract void renderSelectedItemName(GuiGraphicsExtractor guiGraphics);

    /**
     * Fires at the jumpableVehicle call and is skipped in game type SPECTATOR. For bare-hotbar
     * minigames it draws renderSelectedItemName shifted 25 down and cancels the rest of the method. The push
     * and pop must stay paired.
     */
    @Inject(at = @At(target = "Lnet/minecraft/client/player/LocalPlayer;jumpableVehicle()Lnet/minecraft/world/entity/PlayerRideableJumping;", value = "INVOKE"), method = "renderHotbarAndDecorations", cancellable = true)
    void rid(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        if (this.minecraft.gameMode.getPlayerMode() == GameType.SPECTATOR) return;
        if (MinimegaClient.getController().minigameAbilities().bareHotbar) {
            guiGraphics.pose().pushMatrix();
            guiGraphics.pose().translate(0, 25);
            renderSelectedItemName(guiGraphics);
            guiGraphics.pose().popMatrix();
            ci.cancel();
        }
    }

    /**
     * The whole overlay-message draw runs inside its own push and pop, so the shift touches only
     * this message. The shift is the same 25 units that rid uses for the item name, so the two
     * texts keep their vanilla spacing from each other.
     */
    @WrapMethod(method = "renderOverlayMessage")
    void renderOVerlayMessage(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker, Operation<Void> original) {
        guiGraphics.pose().pushMatrix();
        if (MinimegaClient.getController().minigameAbilities().bareHotbar) guiGraphics.pose().translate(0, 25);
        original.call(guiGraphics, deltaTracker);
        guiGraphics.pose().popMatrix();
    }

    /**
     * At HEAD this runs before rid's injection point. When Glide is active, cancelling here means
     * rid never fires for that frame. The bareHotbar ability then plays no part in the hotbar,
     * though it still shifts the overlay message.
     */
    @Inject(at = @At(value = "HEAD"), method = "renderHotbarAndDecorations", cancellable = true)
    void renderGlideHotbar(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        if (this.minecraft.gameMode.getPlayerMode() == GameType.SPECTATOR) return;
        if (MinimegaClient.getMinigame() == Minigame.GLIDE) {
            // Hands the Glide HUD the camera player and the Glide controller of the client level,
            // which supplies the race data it draws.
            GlideHudHelpers.renderGlideHotbar((Gui) (Object) this, getCameraPlayer(), MinigamesController.getMinigameController(minecraft.level).getController(Minigame.GLIDE), guiGraphics, deltaTracker);
            ci.cancel();
        }
    }
}
