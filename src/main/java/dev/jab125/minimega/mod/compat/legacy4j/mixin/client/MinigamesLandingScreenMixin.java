/*
 * Injects at the head of `createMinigamesLandingScreen` and always sets the return value to a
 * `LegacyMinigamesScreen` built on the same parent. Since the callback is cancellable and always
 * returns, the method's own body never runs, and every caller gets the Legacy4J version.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client;

import dev.jab125.minimega.mod.client.gui.screen.minigame.MinigamesLandingScreen;
import dev.jab125.minimega.mod.compat.legacy4j.client.gui.screen.LegacyMinigamesScreen;

import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MinigamesLandingScreen.class)
public class MinigamesLandingScreenMixin {
    @Inject(method = "createMinigamesLandingScreen", at = @At("HEAD"), cancellable = true)
    private static void create(Screen parent, CallbackInfoReturnable<Screen> cir) {
        cir.setReturnValue(new LegacyMinigamesScreen(parent));
    }
}
