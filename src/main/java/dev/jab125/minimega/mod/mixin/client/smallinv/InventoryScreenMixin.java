/*
 * Shortens the survival inventory screen when the controller reports small-inventory mode. The
 * background texture is drawn with a 58-row band cut out of it, and the recipe book button is
 * moved down 29 to follow the panel that AbstractContainerScreenMixin re-centres. Both wraps read
 * the small-inventory flag on each call, and outside that mode they pass every argument through
 * unchanged.
 */
package dev.jab125.minimega.mod.mixin.client.smallinv;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.mod.client.MinimegaClient;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.client.gui.screens.inventory.AbstractRecipeBookScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(InventoryScreen.class)
public abstract class InventoryScreenMixin extends AbstractRecipeBookScreen<InventoryMenu> {
    /**
     * Lets the class compile against AbstractRecipeBookScreen, whose constructor takes these four
     * arguments.
     */
    public InventoryScreenMixin(InventoryMenu recipeBookMenu, RecipeBookComponent<?> recipeBookComponent, Inventory inventory, Component component) {
        super(recipeBookMenu, recipeBookComponent, inventory, component);
    }

    /**
     * Draws the first 79 texture rows, skips 58, then draws the rest. For example, l = 166 gives
     * 79 + 29 = 108 rows. Small mode calls blit directly, bypassing other wrappers of this
     * blit.
     */
    @WrapOperation(method = {"renderBg"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blit(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIFFIIII)V"))
    void renderBg(GuiGraphicsExtractor instance, RenderPipeline function, Identifier resourceLocation, int i, int j, float f, float g, int k, int l, int m, int n, Operation<Void> original) {
        if (MinimegaClient.getController().isSmallInventory()) {
            // The arguments are destination x and y, texture u and v, width and height, and
            // texture size. This first blit keeps the destination and source origin and cuts the
            // height to 79.
            instance.blit(function, resourceLocation, i, j, f, g, k, 79, m, n);
            // The destination starts right under the first part, and the source v jumps 79 + 58
            // rows. With g = 0 and l = 166, source rows 137 to 165 are drawn 79 to 107 rows below
            // j.
            instance.blit(function, resourceLocation, i, j + 79, f, g + 79 + 58, k, l - 79 - 58, m, n);
        } else {
            original.call(instance, function, resourceLocation, i, j, f, g, k, l, m, n);
        }
    }

    /**
     * Wraps the ScreenPosition construction, so x and y here are the position the button would
     * have been given.
     */
    @WrapOperation(method = {"getRecipeBookButtonPosition"}, at = @At(value = "NEW", target = "net/minecraft/client/gui/navigation/ScreenPosition"))
    ScreenPosition getRecipeBookButtonLocation(int x, int y, Operation<ScreenPosition> original) {
        // Moves the button down by the same 29 that AbstractContainerScreenMixin.init adds to
        // topPos.
        if (MinimegaClient.getController().isSmallInventory()) return original.call(x, y + 29);
        return original.call(x, y);
    }
}
