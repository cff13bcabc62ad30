/*
 * Swaps the fixed 6.0 food threshold in LocalPlayer's sprint check for the current minigame
 * controller's SPRINT_LEVEL food constant. This lets each minigame set how much food sprinting
 * needs.
 */
package dev.jab125.minimega.mod.mixin.battle.foodconstants;

import com.llamalad7.mixinextras.expression.Definition;
import com.llamalad7.mixinextras.expression.Definitions;
import com.llamalad7.mixinextras.expression.Expression;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import dev.jab125.minimega.mod.util.MinigameFoodConstant;
import dev.jab125.minimega.mod.util.controller.MinigamesController;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

@Mixin (LocalPlayer.class)
public class LocalPlayerMixin {
    @Unique private static final float SPRINT_LEVEL = 6f;

    @ModifyExpressionValue(
            method = "hasEnoughFoodToSprint",
            at = @At(value = "MIXINEXTRAS:EXPRESSION")
    )
    @Definitions({
            @Definition(id = "getFoodLevel", method = "Lnet/minecraft/world/food/FoodData;getFoodLevel()I"),
            @Definition(id = "getFoodData", method = "Lnet/minecraft/client/player/LocalPlayer;getFoodData()Lnet/minecraft/world/food/FoodData;")
    })
    @Expression("(float) this.getFoodData().getFoodLevel() > @(6.0)")
    float foodToSprint(float original) {
        return MinigamesController.getMinigameController(((LocalPlayer)(Object)this).level()).getFoodConstantI(MinigameFoodConstant.SPRINT_LEVEL);
    }
}
