/*
 * Swaps the map voting screen for the legacy map selection screen by intercepting the static
 * factory that builds it, so callers of that factory get the legacy screen without any change on
 * their side.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client;

import dev.jab125.minimega.mod.client.gui.screen.minigame.SelectMapsScreen;
import dev.jab125.minimega.mod.compat.legacy4j.client.gui.screen.LegacyMapSelectionScreen;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.Ref;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Holds no state and no instance members, so its only effect is the static injector below on the
 * factory method.
 */
@Mixin(SelectMapsScreen.class)
public class SelectMapsScreenMixin {
    /**
     * This cancels at the head, so the original body never runs. Every call returns the legacy
     * screen, built with the same arguments.
     */
    @Inject(method = "createMapVotingScreen(Ldev/jab125/minimega/mod/util/Minigame;Lnet/minecraft/client/gui/screens/Screen;Ldev/jab125/minimega/mod/util/Ref;Ljava/util/List;)Lnet/minecraft/client/gui/screens/Screen;", at = @At(value = "HEAD"), cancellable = true)
    private static void create(Minigame<?> minigame, @Nullable Screen parent, Ref<Identifier> selectedMap, List<Identifier> enabledMaps, CallbackInfoReturnable<Screen> cir) {
        // The parent may be null and is passed on as is, and the same Ref object is handed over,
        // not a copy.
        cir.setReturnValue(new LegacyMapSelectionScreen(minigame, parent, selectedMap, enabledMaps));
    }
}
