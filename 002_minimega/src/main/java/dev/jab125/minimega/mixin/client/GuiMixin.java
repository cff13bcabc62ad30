package dev.jab125.minimega.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.jab125.minimega.Minimega;
import dev.jab125.minimega.client.Legacy4JClientMethods;
import dev.jab125.minimega.client.MinimegaClient;
import dev.jab125.minimega.extension.EntityExtension;
import dev.jab125.minimega.extension.PlayerExtension;
import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.controller.MinigamesController;
import dev.jab125.minimega.util.controller.glide.GlideMinigameController;

import java.util.ArrayList;

import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_1934;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Priority 900 is below the Mixin default of 1000, so this mixin is applied before
 * default-priority mixins on the same class.
 */
@Mixin(value = class_329.class, priority = 900)
public abstract class GuiMixin {
    @Shadow @Final private class_310 field_2035;

    @Shadow @Nullable protected abstract class_1657 method_1737();

    @Shadow public abstract class_327 method_1756();

    @Shadow protected abstract void method_1749(class_332 guiGraphics);

    /**
     * Fires at the jumpableVehicle call and is skipped in game type field_9219. For bare-hotbar
     * minigames it draws method_1749 shifted 25 down and cancels the rest of the method. The push
     * and pop must stay paired.
     */
    @Inject(at = @At(target = "Lnet/minecraft/client/player/LocalPlayer;jumpableVehicle()Lnet/minecraft/world/entity/PlayerRideableJumping;", value = "INVOKE"), method = "renderHotbarAndDecorations", cancellable = true)
    void rid(class_332 guiGraphics, class_9779 deltaTracker, CallbackInfo ci) {
        if (this.field_2035.field_1761.method_2920() == class_1934.field_9219) return;
        if (MinimegaClient.getMinigame().hasBareHotbar()) {
            Legacy4JClientMethods.ctrlTooltips.run();
            guiGraphics.method_51448().method_22903();
            guiGraphics.method_51448().method_46416(0, 25, 0);
            method_1749(guiGraphics);
            guiGraphics.method_51448().method_22909();
            ci.cancel();
        }
    }

    /**
     * The push runs unconditionally so the pop after the call always has a match. The 25 px shift
     * keeps overlay messages in step with the lowered hotbar.
     */
    @WrapMethod(method = "renderOverlayMessage")
    void renderOVerlayMessage(class_332 guiGraphics, class_9779 deltaTracker, Operation<Void> original) {
        guiGraphics.method_51448().method_22903();
        if (MinimegaClient.getMinigame().hasBareHotbar()) guiGraphics.method_51448().method_46416(0, 25, 0);
        original.call(guiGraphics, deltaTracker);
        guiGraphics.method_51448().method_22909();
    }

    /**
     * At the head, glide replaces all of renderHotbarAndDecorations, so the later jumpableVehicle
     * injection is never reached.
     */
    @Inject(at = @At(value = "HEAD"), method = "renderHotbarAndDecorations", cancellable = true)
    void r(class_332 guiGraphics, class_9779 deltaTracker, CallbackInfo ci) {
        if (this.field_2035.field_1761.method_2920() == class_1934.field_9219) return;
        if (MinimegaClient.getMinigame() == Minigame.GLIDE) {
            renderGlideHotbar(MinigamesController.getMinigameController(field_2035.field_1687).getController(Minigame.GLIDE), guiGraphics, deltaTracker);
            ci.cancel();
        }
    }

    @Unique
    private void mm$renderHeart(class_332 guiGraphics, boolean yes, int x, int y) {
        guiGraphics.method_52706(class_1921::method_62277, class_2960.method_60656("hud/heart/container"), x, y, 9, 9);
        if (yes) {
            guiGraphics.method_52706(class_1921::method_62277, class_2960.method_60656("hud/heart/full"), x, y, 9, 9);
        }
    }

    @Unique
    private void renderGlideHotbar(GlideMinigameController controller, class_332 guiGraphics, class_9779 deltaTracker) {
        // A fresh cancellable callback lets the before hook veto the glide HUD. If it cancels, the
        // after hook is skipped too.
        CallbackInfo ci = new CallbackInfo("lolwhocares", true);
        Legacy4JClientMethods.before.accept(((class_329) (Object) this), guiGraphics, ci);
        if (ci.isCancelled()) return;
        class_1657 player = this.method_1737();
        if (player != null) {
            int halfScreenWidth = guiGraphics.method_51421() / 2;

            int progressBarWidth = 312;
            int progressBarHeight = 10;
            // The bar is centred. On a 480 px screen, the half width is 240 and the bar starts at
            // 240 - 156 = 84 and ends at 396.
            int progressBarX = halfScreenWidth - progressBarWidth / 2;
            int progressBarY = guiGraphics.method_51443() - 10;

            guiGraphics.method_52706(class_1921::method_62277, Minimega.id("glide/race_progress_bar"), progressBarX, progressBarY, progressBarWidth, progressBarHeight);
            ArrayList<GlideMinigameController.Checkpoint> checkpoints = controller.getCheckpoints();

            // Number of checkpoints is the highest checkpoint id plus one
            int size = checkpoints.stream().sorted((a, b) -> b.id - a.id).findFirst().get().id + 1;

            boolean renderedIconAlready = false;
            for (GlideMinigameController.Checkpoint checkpoint : checkpoints) {
                int i = checkpoint.id;
                // A checkpoint sits at its id over size across the bar. For example, with size 4,
                // id 1 lands 312 / 4 = 78 px in.
                int x = progressBarX + (int)((i / (float)size) * progressBarWidth);

                // The start checkpoint (id 0) never gets a marker, and the others only get one
                // once updatePlayer is present.
                if (checkpoint.id != 0 && checkpoint.updatePlayer.isPresent())
                    guiGraphics.method_52706(class_1921::method_62277, Minimega.id("glide/lap_marker"), x, progressBarY - 2, 2, 14);
            }
            GlideMinigameController.RaceProgress[] playerRaceProgresses = controller.getPlayerRaceProgresses();

            // Other players first, so the local player's icon is drawn on top
            for (int i = 0; i < playerRaceProgresses.length; i++) {
                if (((EntityExtension)player).mm$getColorId() != i) {
                    GlideMinigameController.RaceProgress playerRaceProgress = playerRaceProgresses[i];
                    if (playerRaceProgress == null) continue;
                    renderPlayerIcon(guiGraphics, playerRaceProgress, progressBarX, size, progressBarWidth, i, progressBarY, progressBarHeight, false);
                }
            }
            int colorId = ((EntityExtension)player).mm$getColorId();
            // A colorId outside 0–15 draws no icon for the local player.
            if (colorId >= 0 && colorId <= 15) {
                GlideMinigameController.RaceProgress playerRaceProgress = playerRaceProgresses[colorId];
                renderPlayerIcon(guiGraphics, playerRaceProgress, progressBarX, size, progressBarWidth, colorId, progressBarY, progressBarHeight, true);
            }

            guiGraphics.method_25303(this.method_1756(), "1/1", progressBarX + progressBarWidth + 6, progressBarY + 1, -1);

            // A dead player shows no hearts whatever the stored count.
            int lives = (player.method_29504()) ? 0 : ((PlayerExtension)player).mm$getGlideHealth();

            // The three hearts sit 8 px apart around the centre, 11 px above the bar. The right
            // heart needs 3 lives and the left only 1, so lost lives empty from the right.
            mm$renderHeart(guiGraphics, lives >= 3, guiGraphics.method_51421() / 2 - 4 + 8, progressBarY - 11);
            mm$renderHeart(guiGraphics, lives >= 2, guiGraphics.method_51421() / 2 - 4, progressBarY - 11);
            mm$renderHeart(guiGraphics, lives >= 1, guiGraphics.method_51421() / 2 - 4 - 8, progressBarY - 11);
        }
        // This runs even with a null player, but not when the before hook cancelled.
        Legacy4JClientMethods.after.accept(((class_329) (Object) this), guiGraphics, deltaTracker);
    }
    @Unique
    private static void renderPlayerIcon(class_332 guiGraphics, GlideMinigameController.RaceProgress playerRaceProgress, int progressBarX, int size, int progressBarWidth, int colorId, int progressBarY, int progressBarHeight, boolean isCurrentPlayer) {
        if (playerRaceProgress == null) return;
        int checkpoint = playerRaceProgress.checkpoint();
        double progressToNextCheckpoint = playerRaceProgress.progressToNextCheckpoint();
        // The whole-checkpoint part is truncated the same way as the markers, so an icon at a
        // checkpoint lines up with its marker. For example, size 4, checkpoint 1 and progress 0.5
        // give 78 + 0.5 × 78 = 117 px.
        double x = progressBarX + ((int)((checkpoint / (float)size) * progressBarWidth) + progressToNextCheckpoint * progressBarWidth / size);
        // Dead racers use the "dead" texture in place of their colour. The icon is 6 px wide and
        // centred by the −3 offset.
        guiGraphics.method_52706(class_1921::method_62277, Minimega.id("glide/player" + ((playerRaceProgress.dead()) ? "dead" : colorId)), (int) x - 3, progressBarY, 6, progressBarHeight);
        // Only the local player's icon gets the outline.
        if (isCurrentPlayer) guiGraphics.method_52706(class_1921::method_62277, Minimega.id("glide/alivedead_outline"), (int) x - 3, progressBarY, 6, progressBarHeight);
    }
}
