/*
 * Adds Minimega entries to a list built by a dynamically named title-screen method, right after
 * the list's first added renderable. The wrapper forwards that original call, then adds two
 * buttons and, behind a feature flag, a third, each through the same original operation so they
 * follow the first entry in order.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.client.screen.join.AccessScreen;
import dev.jab125.minimega.mod.client.screen.join.MinigamesLandingScreen;
import dev.jab125.minimega.mod.client.screen.leaderboard.LeaderboardScreen;

import net.minecraft.class_2561;
import net.minecraft.class_4068;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import wily.legacy.client.screen.RenderableVList;

@Mixin(value = class_442.class, priority = 1100)
public abstract class LegacyTitleScreenMixin extends class_437 {
    protected LegacyTitleScreenMixin(class_2561 component) {
        super(component);
    }

    /**
     * require = 0 lets the mixin apply even when the dynamic target method or call is not found,
     * in which case no buttons are added.
     */
    @WrapOperation(
            method = "@Minimega:InvInit",
            at = @At(value = "INVOKE", target = "Lwily/legacy/client/screen/RenderableVList;addRenderable(Lnet/minecraft/client/gui/components/Renderable;)Lwily/legacy/client/screen/RenderableVList;", ordinal = 0),
            require = 0
    )
    @Dynamic
    private RenderableVList mm$legacyInit(RenderableVList list, class_4068 renderable, Operation<RenderableVList> original) {
        // This first result is kept and returned, so the wrapped call's caller gets the same
        // return value as before.
        var call = original.call(list, renderable);
        var build = class_4185.method_46430(class_2561.method_43471("minimega.menu.minigames"), b -> {
            // The click handler checks isOutdated again when clicked, so nothing opens if the
            // client is outdated at that moment.
            if (MinimegaClient.isOutdated()) return;
            field_22787.method_1507(MinigamesLandingScreen.createMinigamesLandingScreen(this));
        }).method_46431();
        build.field_22763 = !MinimegaClient.isOutdated();
        original.call(list, build);
        build = class_4185.method_46430(class_2561.method_43470("Leaderboards"), b -> {
            if (MinimegaClient.isOutdated()) return;
            field_22787.method_1507(new LeaderboardScreen(this));
        }).method_46431();
        build.field_22763 = !MinimegaClient.isOutdated();
        original.call(list, build);
        // The Access button is only added when hasFeatureOrDefault reports this flag set, with
        // false as the fallback value.
        if (MinimegaClient.hasFeatureOrDefault("Feature Flags Invites Menu", false)) {
            build = class_4185.method_46430(class_2561.method_43470("Access"), b -> {
                if (MinimegaClient.isOutdated()) return;
                field_22787.method_1507(new AccessScreen(this));
            }).method_46431();
            build.field_22763 = !MinimegaClient.isOutdated();
            original.call(list, build);
        }
        return call;
    }
}
