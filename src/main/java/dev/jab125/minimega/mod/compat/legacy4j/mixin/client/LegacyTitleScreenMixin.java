/*
 * Wraps the addRenderable calls of the legacy title menu so the legacy leaderboards button never
 * shows and Minimega's Minigames, Leaderboards and optional Access buttons follow the first menu
 * entry. Both wrappers target the same call: the first matches only ordinal 0, while the second
 * matches every call. require = 0 lets either injection be skipped without an error when its
 * target is absent. Extending Screen gives the click handlers access to the minecraft field.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.client.gui.screen.AccessScreen;
import dev.jab125.minimega.mod.client.gui.screen.minigame.MinigamesLandingScreen;
import dev.jab125.minimega.mod.client.gui.screen.leaderboard.LeaderboardScreen;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import wily.legacy.client.screen.RenderableVList;

@Mixin(value = TitleScreen.class, priority = 1100)
public abstract class LegacyTitleScreenMixin extends Screen {

	// After the first entry of the legacy menu list, add the Minimega buttons; the legacy leaderboards button is skipped
	@WrapOperation(method = "@Minimega:InvInit", at = @At(value = "INVOKE", target = "Lwily/legacy/client/screen/RenderableVList;addRenderable(Lnet/minecraft/client/gui/components/Renderable;)Lwily/legacy/client/screen/RenderableVList;", ordinal = 0), require = 0)
	@Dynamic
	private RenderableVList mm$legacyInit(RenderableVList instance, Renderable renderable, Operation<RenderableVList> original) {
		boolean leaderboards = false;
		if (renderable instanceof Button button && button.getMessage().getContents() instanceof TranslatableContents contents) {
			if ("legacy.menu.leaderboards".equals(contents.getKey())) {
				leaderboards = true;
			}
		}
		// If the first entry is itself the legacy leaderboards button, it is dropped and the list
		// is passed on untouched; otherwise it is added normally before the new buttons.
		var v = leaderboards ? instance : original.call(instance, renderable);
		Button button = Button.builder(Component.translatable("minimega.menu.minigames"), (b) -> {
			if (MinimegaClient.isOutdated()) return;
			this.minecraft.setScreen(MinigamesLandingScreen.createMinigamesLandingScreen(this));
		}).build();
		// This is read only once, when the button is built, so the click handler checks the
		// outdated state again at click time.
		button.active = !MinimegaClient.isOutdated();
		original.call(instance, button);
		button = Button.builder(Component.literal("Leaderboards"), (b) -> {
			if (MinimegaClient.isOutdated()) return;
			this.minecraft.setScreen(new LeaderboardScreen(this));
		}).build();
		button.active = !MinimegaClient.isOutdated();
		original.call(instance, button);
		// The Access button is added only when this feature is reported, and an unknown feature
		// counts as off.
		if (MinimegaClient.hasFeatureOrDefault("Feature Flags Invites Menu", false)) {
			button = Button.builder(Component.literal("Access"), (b) -> {
				if (MinimegaClient.isOutdated()) return;
				this.minecraft.setScreen(new AccessScreen(this));
			}).build();
			button.active = !MinimegaClient.isOutdated();
			original.call(instance, button);
		}
		// Returns the result of the wrapped call for the first entry, or the unchanged list when
		// that entry was dropped, and ignores the results of the extra additions.
		return v;
	}

	// Hides the legacy leaderboards button from the menu list
	@WrapOperation(method = "@Minimega:InvInit", at = @At(value = "INVOKE", target = "Lwily/legacy/client/screen/RenderableVList;addRenderable(Lnet/minecraft/client/gui/components/Renderable;)Lwily/legacy/client/screen/RenderableVList;"), require = 0)
	@Dynamic
	private RenderableVList mm$legacyInit2(RenderableVList instance, Renderable renderable, Operation<RenderableVList> original) {
		// Matching is by translation key, so a leaderboards button whose label is not a
		// translatable component is kept.
		if (renderable instanceof Button button && button.getMessage().getContents() instanceof TranslatableContents contents) {
			if ("legacy.menu.leaderboards".equals(contents.getKey())) {
				return instance;
			}
		}
		var v = original.call(instance, renderable);
		return v;
	}

	protected LegacyTitleScreenMixin(Component component) {
        super(component);
    }
}
