/*
 * Adds a minigames button to the Legacy4J menu list on the title screen. It wraps the first
 * addRenderable call inside the method named @Minimega:InvInit and lets that call add its entry.
 * It then adds a button that opens the minigames landing screen with the title screen as parent.
 * With require = 0, the wrap is skipped without error if that call site is absent.
 */
package dev.jab125.minimega.mixin.client.legacy4j;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.client.MinimegaClient;
import dev.jab125.minimega.client.screen.join.MinigamesLandingScreen;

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

    // adds the minigames button right after the first entry of the Legacy4J title menu
    @WrapOperation(method = "@Minimega:InvInit", at = @At(value = "INVOKE", target = "Lwily/legacy/client/screen/RenderableVList;addRenderable(Lnet/minecraft/client/gui/components/Renderable;)Lwily/legacy/client/screen/RenderableVList;", ordinal = 0), require = 0)
    @Dynamic
    private RenderableVList mm$legacyInit(RenderableVList instance, class_4068 renderable, Operation<RenderableVList> original) {
        var orig = original.call(instance, renderable);
        // The click handler repeats the outdated check, so a press never opens the landing screen
        // while the client is outdated.
        class_4185 build = class_4185.method_46430(class_2561.method_43471("minimega.menu.minigames"), (btn) -> {
            if (MinimegaClient.isOutdated()) return;
            field_22787.method_1507(MinigamesLandingScreen.createMinigamesLandingScreen(this));
        }).method_46431();
        build.field_22763 = !MinimegaClient.isOutdated();
        original.call(instance, build);

        // The caller still receives the value its first addRenderable call returned, not the one
        // from adding the button.
        return orig;
    }
}
