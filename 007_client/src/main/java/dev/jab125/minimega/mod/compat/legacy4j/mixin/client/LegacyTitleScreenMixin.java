/*
 * Adds Minimega's menu buttons to the Legacy4J title screen and removes Legacy4J's own
 * leaderboards button. Two wrappers sit on the `addRenderable` calls inside the
 * `@Minimega:InvInit` target. The first wraps only the first call and appends the extra buttons
 * right after it. The second wraps every call and drops any button whose translation key is
 * `legacy.menu.leaderboards`. Both use `require = 0`, so neither wrapper fails if the target call
 * is not found.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.client.screen.join.AccessScreen;
import dev.jab125.minimega.mod.client.screen.join.MinigamesLandingScreen;
import dev.jab125.minimega.mod.client.screen.leaderboard.LeaderboardScreen;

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
    protected LegacyTitleScreenMixin(Component component) {
        super(component);
    }

    @WrapOperation(method = "@Minimega:InvInit", at = @At(value = "INVOKE", target = "Lwily/legacy/client/screen/RenderableVList;addRenderable(Lnet/minecraft/client/gui/components/Renderable;)Lwily/legacy/client/screen/RenderableVList;", ordinal = 0), require = 0)
    @Dynamic
    private RenderableVList mm$legacyInit(RenderableVList instance, Renderable renderable, Operation<RenderableVList> original) {
        // Legacy4J's own leaderboards button is dropped
        RenderableVList call;
        // The leaderboards button is matched by its translation key rather than by identity. If it
        // matches, the list is returned unchanged and nothing is added for it.
        if (renderable instanceof Button button && button.getMessage().getContents() instanceof TranslatableContents contents && "legacy.menu.leaderboards".equals(contents.getKey())) {
            call = instance;
        } else {
            call = original.call(instance, renderable);
        }

        // The click handler checks `isOutdated()` again when clicked, so the button stays inert
        // even if it was drawn active before the client became outdated.
        Button minigames = Button.builder(Component.translatable("minimega.menu.minigames"), b -> {
            if (MinimegaClient.isOutdated()) return;
            minecraft.setScreen(MinigamesLandingScreen.createMinigamesLandingScreen(this));
        }).build();
        // The button is greyed out, not hidden, when the client is outdated, so the column keeps
        // the same layout either way.
        minigames.active = !MinimegaClient.isOutdated();
        original.call(instance, minigames);

        Button leaderboards = Button.builder(Component.translatable("minimega.leaderboards"), b -> {
            if (MinimegaClient.isOutdated()) return;
            minecraft.setScreen(new LeaderboardScreen(this));
        }).build();
        leaderboards.active = !MinimegaClient.isOutdated();
        original.call(instance, leaderboards);

        // The Access button is added only when this feature check is true, with `false` passed as
        // the fallback, and it uses a literal label instead of a translation key.
        if (MinimegaClient.hasFeatureOrDefault("Feature Flags Invites Menu", false)) {
            Button accessScreen = Button.builder(Component.literal("Access"), button1 -> {
                if (MinimegaClient.isOutdated()) return;
                minecraft.setScreen(new AccessScreen(this));
            }).build();
            accessScreen.active = !MinimegaClient.isOutdated();
            original.call(instance, accessScreen);
        }

        // Returns the result of the wrapped call, or the untouched list when that widget was
        // skipped, so the caller's chain goes on with the list it expects.
        return call;
    }

    @WrapOperation(method = "@Minimega:InvInit", at = @At(value = "INVOKE", target = "Lwily/legacy/client/screen/RenderableVList;addRenderable(Lnet/minecraft/client/gui/components/Renderable;)Lwily/legacy/client/screen/RenderableVList;"), require = 0)
    @Dynamic
    private RenderableVList mm$legacyInit2(RenderableVList instance, Renderable renderable, Operation<RenderableVList> original) {
        if (renderable instanceof Button button && button.getMessage().getContents() instanceof TranslatableContents contents && "legacy.menu.leaderboards".equals(contents.getKey())) {
            return instance;
        }
        return original.call(instance, renderable);
    }
}
