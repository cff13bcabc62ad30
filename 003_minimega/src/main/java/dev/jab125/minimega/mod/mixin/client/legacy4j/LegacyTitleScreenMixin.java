/*
 * Adds this mod's own buttons to the title screen's RenderableVList. The wrap is on the first
 * addRenderable call inside "@Minimega:InvInit". It adds the original renderable first, then
 * Minigames and Leaderboards buttons. If the "Feature Flags Invites Menu" feature is on (it
 * defaults to false), an Access button follows. Each button is disabled while the client is
 * outdated, and its click handler checks again.
 */
package dev.jab125.minimega.mod.mixin.client.legacy4j;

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
     * require = 0 lets loading go on without error when the target method or call is not found.
     */
    @WrapOperation (method = "@Minimega:InvInit", at = @At(value = "INVOKE", target = "Lwily/legacy/client/screen/RenderableVList;addRenderable(Lnet/minecraft/client/gui/components/Renderable;)Lwily/legacy/client/screen/RenderableVList;", ordinal = 0), require = 0)
    @Dynamic
    private RenderableVList mm$legacyInit(RenderableVList instance, class_4068 r, Operation<RenderableVList> original) {
        // The original renderable is added first, so the new buttons appear after it in the list.
        var call = original.call(instance, r);
        // Adds the minigames and leaderboards buttons once
        for (int i = 0; i < 1; i++) {
            class_4185 addRenderable = class_4185.method_46430(class_2561.method_43471("minimega.menu.minigames"), (b) -> {
                if (MinimegaClient.isOutdated()) return;
                this.field_22787.method_1507(MinigamesLandingScreen.createMinigamesLandingScreen(this));
            }).method_46431();
            // field_22763 is set from the outdated state once, when the buttons are built; the
            // click handlers check isOutdated on every press.
            addRenderable.field_22763 = !MinimegaClient.isOutdated();
            original.call(instance, addRenderable);
            addRenderable = class_4185.method_46430(class_2561.method_43470("Leaderboards"), (b) -> {
                if (MinimegaClient.isOutdated()) return;
                this.field_22787.method_1507(new LeaderboardScreen(this));
            }).method_46431();
            addRenderable.field_22763 = !MinimegaClient.isOutdated();
            original.call(instance, addRenderable);
        }
        // The feature check runs each time this init runs, so the Access button only appears when
        // the feature is on at that moment.
        if (MinimegaClient.hasFeatureOrDefault("Feature Flags Invites Menu", false)) {
            class_4185 addRenderable = class_4185.method_46430(class_2561.method_43470("Access"), (b) -> {
                if (MinimegaClient.isOutdated()) return;
                this.field_22787.method_1507(new AccessScreen(this));
            }).method_46431();
            addRenderable.field_22763 = !MinimegaClient.isOutdated();
            original.call(instance, addRenderable);
        }
        // The result of the first call is returned, so whatever the caller chains on still sees
        // the list from the original call.
        return call;
    }
}
