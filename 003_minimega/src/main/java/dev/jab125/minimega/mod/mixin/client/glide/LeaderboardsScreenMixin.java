/*
 * When the client's minigame controller is a lobby controller whose data names the glide minigame,
 * opening the leaderboards returns this mod's LeaderboardScreen, built on the previous screen,
 * instead of the result of Legacy4J's getActualLeaderboardsScreenInstance. It does this by setting
 * the return value at the head of that method, which also cancels the rest of it.
 */
package dev.jab125.minimega.mod.mixin.client.glide;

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

@Mixin(value = LeaderboardsScreen.class)
public class LeaderboardsScreenMixin {
    @Inject(method = "getActualLeaderboardsScreenInstance", at = @At("HEAD"), cancellable = true)
    private static void actal(class_437 lastScreen, CallbackInfoReturnable<class_437> cir) {
        if (MinimegaClient.getMinigameController() instanceof LobbyMinigameController controller) {
            if (controller.getMinigameData().minigame() == Minigame.GLIDE) {
                // With the legacy leaderboards option off, the method returns before setting a
                // value, so the original screen choice runs.
                if (!LegacyOptions.legacyLeaderboards.get()) return;
                cir.setReturnValue(new LeaderboardScreen(lastScreen));
            }
        }
    }
}
