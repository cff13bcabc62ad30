/*
 * Redirects Legacy4J's leaderboards screen lookup to the mod's own LeaderboardScreen when the
 * lobby controller's minigame data names GLIDE and the legacyLeaderboards option is on. In every
 * other case the original lookup runs unchanged.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client.glide;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.client.screen.leaderboard.LeaderboardScreen;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.controller.lobby.LobbyMinigameController;

import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import wily.legacy.client.LegacyOptions;
import wily.legacy.client.screen.LeaderboardsScreen;

@Mixin(LeaderboardsScreen.class)
public class LeaderboardsScreenMixin {
    @Inject(method = "getActualLeaderboardsScreenInstance", at = @At("HEAD"), cancellable = true)
    private static void actal(class_437 par1, CallbackInfoReturnable<class_437> cir) {
        if (MinimegaClient.getMinigameController() instanceof LobbyMinigameController controller) {
            if (controller.getMinigameData().minigame() == Minigame.GLIDE) {
                // With the option off, the callback returns without setting a value, so Legacy4J
                // builds its own instance.
                if (!LegacyOptions.legacyLeaderboards.get()) {
                    return;
                }
                // Setting a return value on the cancellable callback ends the lookup here,
                // wrapping the passed par1.
                cir.setReturnValue(new LeaderboardScreen(par1));
            }
        }
    }
}
