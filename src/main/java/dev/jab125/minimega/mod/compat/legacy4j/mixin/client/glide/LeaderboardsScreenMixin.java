/*
 * Redirects Legacy4J's leaderboards screen lookup to Minimega's `LeaderboardScreen` while a Glide
 * lobby is running. The redirect happens only if Legacy4J's legacy leaderboards option is on. In
 * every other case the callback returns without setting a value, so Legacy4J's own method runs as
 * usual.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client.glide;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.client.gui.screen.leaderboard.LeaderboardScreen;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.controller.lobby.LobbyMinigameController;

import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import wily.legacy.client.LegacyOptions;
import wily.legacy.client.screen.LeaderboardsScreen;

@Mixin(LeaderboardsScreen.class)
public class LeaderboardsScreenMixin {
    @Inject(method = "getActualLeaderboardsScreenInstance", at = @At("HEAD"), cancellable = true)
    private static void actal(Screen parent, CallbackInfoReturnable<Screen> cir) {
        if (MinimegaClient.getMinigameController() instanceof LobbyMinigameController lobbyMinigameController) {
            if (lobbyMinigameController.getMinigameData().minigame() == Minigame.GLIDE) {
                // This option is checked only after the Glide match. With the option off, the
                // early return leaves the original lookup in place.
                if (!LegacyOptions.legacyLeaderboards.get()) return;
                cir.setReturnValue(new LeaderboardScreen(parent));
            }
        }
    }
}
