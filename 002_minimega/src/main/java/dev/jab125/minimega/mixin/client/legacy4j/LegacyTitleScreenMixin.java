/*
 * Adds a minigames button to the title screen when Legacy4J builds its menu. The first
 * addRenderable call in the method referenced as "@Minimega:InvInit" is wrapped, and a second call
 * appends a button labelled minimega.menu.minigames. Pressing it opens MinigamesLandingScreen with
 * this screen as its argument. Because require = 0, nothing fails when that target is absent.
 */
package dev.jab125.minimega.mixin.client.legacy4j;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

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

/**
 * Priority 1100 sets this mixin's order relative to other mixins on the same class.
 */
@Mixin(value = class_442.class, priority = 1100)
public abstract class LegacyTitleScreenMixin extends class_437 {
    protected LegacyTitleScreenMixin(class_2561 component) {
        super(component);
    }

    @Dynamic
    @WrapOperation(method = "@Minimega:InvInit", at = @At(value = "INVOKE", target = "Lwily/legacy/client/screen/RenderableVList;addRenderable(Lnet/minecraft/client/gui/components/Renderable;)Lwily/legacy/client/screen/RenderableVList;", ordinal = 0), require = 0)
    private RenderableVList mm$legacyInit(RenderableVList instance, class_4068 renderable, Operation<RenderableVList> original) {
        // Keeps the first call's return value so the caller's chained use of the list is
        // unchanged.
        RenderableVList call = original.call(instance, renderable);
        // Reuses the wrapped operation to add the button, so it sits directly after the first
        // renderable.
        original.call(instance, class_4185.method_46430(class_2561.method_43471("minimega.menu.minigames"), b -> {
            field_22787.method_1507(MinigamesLandingScreen.createMinigamesLandingScreen(this));
        }).method_46431());
        return call;
    }
}
