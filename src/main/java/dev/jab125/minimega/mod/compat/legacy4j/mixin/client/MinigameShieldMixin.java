/*
 * Replaces the scale that MinigameShield's render assigns to its intrinsicScale local with one
 * derived from Legacy4J's HUD size option, so the shield overlay follows that setting.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client;

import com.llamalad7.mixinextras.expression.Definition;
import com.llamalad7.mixinextras.expression.Expression;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import dev.jab125.minimega.mod.client.gui.overlay.MinigameShield;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import wily.legacy.client.LegacyOptions;

@Mixin(MinigameShield.class)
public class MinigameShieldMixin {
    /**
     * The expression matches only the value assigned to the float local named intrinsicScale; the
     * rest of render runs unchanged.
     */
    @ModifyExpressionValue(method = "render", at = @At(value = "MIXINEXTRAS:EXPRESSION"))
    @Definition(id = "intrinsicScale", local = @Local(type = float.class, name = "intrinsicScale"))
    @Expression("intrinsicScale = @(?)")
    float render(float original) {
        // The original value is ignored; e.g. hudSize 3 gives 2.5, and anything up to 1.2 clamps
        // to 1.
        return Math.max(1, LegacyOptions.hudSize.get()/1.2f);
    }
}
