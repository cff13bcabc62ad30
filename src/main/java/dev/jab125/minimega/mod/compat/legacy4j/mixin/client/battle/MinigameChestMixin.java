/*
 * Replaces the value assigned to intrinsicScale inside MinigameChest.render with one taken from
 * Legacy4J's HUD size option.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client.battle;

import com.llamalad7.mixinextras.expression.Definition;
import com.llamalad7.mixinextras.expression.Expression;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import dev.jab125.minimega.mod.client.gui.overlay.MinigameChest;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import wily.legacy.client.LegacyOptions;

@Mixin(MinigameChest.class)
public class MinigameChestMixin {
    @ModifyExpressionValue(method = "render", at = @At("MIXINEXTRAS:EXPRESSION"))
    @Definition(id = "intrinsicScale", local = @Local(type = float.class, name="intrinsicScale"))
    @Expression("intrinsicScale = @(?)")
    float render(float original) {
        // The scale is hudSize / 1.2, never below 1: a hudSize of 3 gives 2.5, and any hudSize up
        // to 1.2 gives 1. The original value is ignored.
        return Math.max(1, LegacyOptions.hudSize.get() / 1.2F);
    }
}
