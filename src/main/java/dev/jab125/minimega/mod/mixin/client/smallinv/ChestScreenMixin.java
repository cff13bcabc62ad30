/*
 * Reworks the chest screen background for the small-inventory mode. The second blit in renderBg is
 * split so a 58-pixel strip of the texture is left out, and a y local of renderBg is moved down 29
 * pixels. Both changes depend only on the controller's isSmallInventory, without a
 * supportsSmallInventory test.
 */
package dev.jab125.minimega.mod.mixin.client.smallinv;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.mod.client.MinimegaClient;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(ContainerScreen.class)
public abstract class ChestScreenMixin extends AbstractContainerScreen<ChestMenu> {
    public ChestScreenMixin(ChestMenu abstractContainerMenu, Inventory inventory, Component component) {
        super(abstractContainerMenu, inventory, component);
    }

    @WrapOperation(method = {"renderBg"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blit(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIFFIIII)V", ordinal = 1))
    void renderBg(GuiGraphicsExtractor instance, RenderPipeline function, Identifier resourceLocation, int i, int j, float f, float g, int k, int l, int m, int n, Operation<Void> original) {
        if (MinimegaClient.getController().isSmallInventory()) {
            // The first call draws the top 13 rows. The second starts 13 below on screen but 71
            // below in the texture, with its height reduced by 71. For a height of 96 it draws 25
            // rows, so the total is 38, which is 58 less.
            original.call(instance, function, resourceLocation, i, j, f, g, k, 13, m, n);
            original.call(instance, function, resourceLocation, i, j + 13, f, g + 13 + 58, k, l - 13 - 58, m, n);
        } else {
            original.call(instance, function, resourceLocation, i, j, f, g, k, l, m, n);
        }
    }

    /**
     * ordinal 3 picks the fourth int local. With no ordinal on At, every store to that local is
     * adjusted.
     */
    @ModifyVariable(method = {"renderBg"}, at = @At(value = "STORE"), ordinal = 3)
    int shiftY(int y) {
        if (MinimegaClient.getController().isSmallInventory()) return y + 29;
        return y;
    }
}
