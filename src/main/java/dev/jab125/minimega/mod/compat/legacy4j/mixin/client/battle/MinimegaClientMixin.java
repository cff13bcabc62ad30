/*
 * Adapts the mod's armor HUD to Legacy4J in two ways, both hooked into renderArmorInHud. The whole
 * method is skipped whenever Legacy4J reports the HUD cannot be displayed. Otherwise the
 * placeholder sprite drawn for an empty armor slot is swapped for Legacy4J's matching slot sprite.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client.battle;

import com.llamalad7.mixinextras.expression.Definition;
import com.llamalad7.mixinextras.expression.Expression;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import dev.jab125.minimega.mod.client.MinimegaClient;

import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.InventoryMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wily.legacy.util.LegacySprites;
import wily.legacy.util.client.LegacyRenderUtil;

@Mixin(MinimegaClient.class)
public class MinimegaClientMixin {
    /**
     * Cancelling at the head skips the entire method, so no armor icons are drawn and the sprite
     * swap below never runs while the HUD is hidden.
     */
    @Inject(method = "renderArmorInHud", at = @At("HEAD"), cancellable = true)
    private static void renderArmorInHud(GuiGraphicsExtractor context, DeltaTracker tickCounter, CallbackInfo ci) {
        if (!LegacyRenderUtil.canDisplayHUD()) {
            ci.cancel();
        }
    }

    /**
     * Keyed by the vanilla empty-slot sprites of the four armor slots. Map.of builds an immutable
     * map.
     */
    @Unique
    private static final Map<Identifier, Identifier> REPLACEMENTS = Map.of(
        InventoryMenu.EMPTY_ARMOR_SLOT_HELMET, LegacySprites.HEAD_SLOT,
        InventoryMenu.EMPTY_ARMOR_SLOT_CHESTPLATE, LegacySprites.CHEST_SLOT,
        InventoryMenu.EMPTY_ARMOR_SLOT_LEGGINGS, LegacySprites.LEGS_SLOT,
        InventoryMenu.EMPTY_ARMOR_SLOT_BOOTS, LegacySprites.FEET_SLOT
    );

    @ModifyExpressionValue(method = "renderArmorInHud", at = @At("MIXINEXTRAS:EXPRESSION"))
    @Definition(id = "noItemIcon", local = @Local(type = Identifier.class, name="noItemIcon"))
    @Expression("noItemIcon")
    private static Identifier textureReplacements(Identifier original) {
        // Any identifier not in the map is passed through unchanged.
        return REPLACEMENTS.getOrDefault(original, original);
    }
}
