/*
 * Redirects MinigamesLandingScreen.createMinigamesLandingScreen to Legacy4J's screen. Setting the
 * return value at HEAD cancels the call, so every invocation returns a new LegacyMinigamesScreen
 * with the given parent, and the original factory body never runs.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client;

import dev.jab125.minimega.mod.client.screen.join.MinigamesLandingScreen;
import dev.jab125.minimega.mod.compat.legacy4j.client.gui.screen.LegacyMinigamesScreen;

import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MinigamesLandingScreen.class)
public class MinigamesLandingScreenMixin {

    @Inject(method = "createMinigamesLandingScreen", at = @At("HEAD"), cancellable = true)
    private static void create(class_437 parent, CallbackInfoReturnable<class_437> cir) {
        cir.setReturnValue(new LegacyMinigamesScreen(parent));
    }
}
