/*
 * Replaces SelectMapsScreen.createMapVotingScreen with a Legacy4J map selection screen. Because
 * the HEAD injection sets the return value, the original body is skipped on every call. The
 * minigame, the possibly null parent, the selected-map Ref and the enabled map list are passed
 * unchanged to LegacyMapSelectionScreen.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client;

import dev.jab125.minimega.mod.client.screen.join.SelectMapsScreen;
import dev.jab125.minimega.mod.compat.legacy4j.client.gui.screen.LegacyMapSelectionScreen;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.Ref;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SelectMapsScreen.class)
public class SelectMapsScreenMixin {

	@Inject(method = "createMapVotingScreen", at = @At("HEAD"), cancellable = true)
	private static void create(Minigame<?> minigame, @Nullable class_437 parent, Ref<class_2960> selectedMap, List<class_2960> enabledMaps, CallbackInfoReturnable<class_437> cir) {
		cir.setReturnValue(new LegacyMapSelectionScreen(minigame, parent, selectedMap, enabledMaps));
	}
}
