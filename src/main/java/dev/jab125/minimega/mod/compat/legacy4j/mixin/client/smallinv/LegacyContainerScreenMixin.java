/*
 * In small-inventory mode, reshapes Legacy4J's layout for ContainerScreen. Hotbar slots move up,
 * main inventory slots leave the visible area, and the screen height shrinks by the same amount.
 * Both wrappers target the method named '@Minimega:InvInit' and use require = 0, so a missing
 * target skips them without an error. The shift is 45 in SD UI mode and 70 otherwise. Each path
 * calls the original operation exactly once.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client.smallinv;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.client.SmallInvConstants;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import wily.legacy.client.LegacyOptions;
import wily.legacy.inventory.LegacySlotDisplay;

/**
 * Priority 1100 is above the default of 1000, so this mixin is applied after default-priority
 * mixins on ContainerScreen.
 */
@Mixin(value = ContainerScreen.class, priority = 1100)
public abstract class LegacyContainerScreenMixin<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    /**
     * Present only to satisfy the superclass constructor so the abstract mixin compiles.
     */
    public LegacyContainerScreenMixin(T abstractContainerMenu, Inventory inventory, Component component) {
        super(abstractContainerMenu, inventory, component);
    }

    @WrapOperation(method = "@Minimega:InvInit", at = @At(value = "INVOKE", target = "wily/legacy/inventory/LegacySlotDisplay.override(Lnet/minecraft/world/inventory/Slot;IILwily/legacy/inventory/LegacySlotDisplay;)Lnet/minecraft/world/inventory/Slot;"), require = 0)
    @Dynamic
    Slot wrapSlotOverride(Slot slot, int x, int y, LegacySlotDisplay lsd, Operation<Slot> original) {
        // Only slots whose container is a Inventory are moved. Every other slot, and every slot
        // outside small-inventory mode, keeps its position.
        if (MinimegaClient.getController().isSmallInventory() && SmallInvConstants.supportsSmallInventory(this  )) {
            if (slot.container instanceof Inventory) {
                if (Inventory.isHotbarSlot(slot.getContainerSlot())) {
                    // Example: a hotbar slot at y 160 is placed at 115 in SD mode and at 90
                    // otherwise.
                    return original.call(slot, x, y - (LegacyOptions.getUIMode().isSD() ? 45 : 70), lsd);
                } else if (slot.getContainerSlot() >= 9 && slot.getContainerSlot() < 36) {
                    // Main inventory rows are moved off-screen
                    return original.call(slot, -9999, -9999, lsd);
                }
            }
        }
        return original.call(slot, x, y, lsd);
    }

    @WrapOperation(method = "@Minimega:InvInit", at = @At(value = "FIELD", target = "Lnet/minecraft/client/gui/screens/inventory/ContainerScreen;imageHeight:I"), require = 0)
    @Dynamic
    void wrapImageHeight(ContainerScreen screen, int imageHeight, Operation<Void> original) {
        if (MinimegaClient.getController().isSmallInventory() && SmallInvConstants.supportsSmallInventory(this)) {
            // Example: an imageHeight of 200 is stored as 155 in SD mode and 130 otherwise, the
            // same amount the hotbar moves.
            original.call(screen, imageHeight - (LegacyOptions.getUIMode().isSD() ? 45 : 70));
        } else {
            original.call(screen, imageHeight);
        }
    }
}
