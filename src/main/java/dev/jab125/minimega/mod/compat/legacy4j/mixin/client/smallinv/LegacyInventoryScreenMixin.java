/*
 * Applies to InventoryScreen the same small-inventory layout that the ContainerScreen mixin
 * applies. While the controller reports small-inventory mode and the screen supports it, hotbar
 * slots rise by 45 in SD UI mode or 70 otherwise. Main inventory slots go to -9999, and
 * imageHeight drops by the same amount as the hotbar. Both wrappers are optional through require =
 * 0 and always pass through to the original operation once.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client.smallinv;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.client.SmallInvConstants;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import wily.legacy.client.LegacyOptions;
import wily.legacy.inventory.LegacySlotDisplay;

/**
 * Priority 1100 places this mixin after default-priority mixins on InventoryScreen.
 */
@Mixin(value = InventoryScreen.class, priority = 1100)
public abstract class LegacyInventoryScreenMixin extends AbstractContainerScreen<InventoryMenu> {
    public LegacyInventoryScreenMixin(InventoryMenu abstractContainerMenu, Inventory inventory, Component component) {
        super(abstractContainerMenu, inventory, component);
    }

    @WrapOperation(method = "@Minimega:InvInit", at = @At(value = "INVOKE", target = "wily/legacy/inventory/LegacySlotDisplay.override(Lnet/minecraft/world/inventory/Slot;IILwily/legacy/inventory/LegacySlotDisplay;)Lnet/minecraft/world/inventory/Slot;"), require = 0)
    @Dynamic
    Slot wrapSlotOverride(Slot slot, int x, int y, LegacySlotDisplay lsd, Operation<Slot> original) {
        // supportsSmallInventory receives this screen instance, so whether the layout applies is
        // decided per screen, on every slot.
        if (MinimegaClient.getController().isSmallInventory() && SmallInvConstants.supportsSmallInventory(this)) {
            // Slots backed by any other container keep the position Legacy4J gave them.
            if (slot.container instanceof Inventory) {
                if (Inventory.isHotbarSlot(slot.getContainerSlot())) {
                    return original.call(slot, x, y - (LegacyOptions.getUIMode().isSD() ? 45 : 70), lsd);
                } else if (slot.getContainerSlot() >= 9 && slot.getContainerSlot() < 36) {
                    // Main inventory rows are moved off-screen
                    return original.call(slot, -9999, -9999, lsd);
                }
            }
        }
        // Container indices from 36 up also reach this call with their coordinates unchanged.
        return original.call(slot, x, y, lsd);
    }

    @WrapOperation(method = "@Minimega:InvInit", at = @At(value = "FIELD", target = "Lnet/minecraft/client/gui/screens/inventory/InventoryScreen;imageHeight:I"), require = 0)
    @Dynamic
    void wrapImageHeight(InventoryScreen screen, int imageHeight, Operation<Void> original) {
        if (MinimegaClient.getController().isSmallInventory() && SmallInvConstants.supportsSmallInventory(this)) {
            // Example: a Legacy4J imageHeight of 215 is stored as 170 in SD mode and 145
            // otherwise.
            original.call(screen, imageHeight - (LegacyOptions.getUIMode().isSD() ? 45 : 70));
        } else {
            original.call(screen, imageHeight);
        }
    }
}
