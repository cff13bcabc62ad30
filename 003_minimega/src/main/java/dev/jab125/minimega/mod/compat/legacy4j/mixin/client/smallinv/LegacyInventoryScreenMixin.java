package dev.jab125.minimega.mod.compat.legacy4j.mixin.client.smallinv;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.client.SmallInvConstants;

import net.minecraft.class_1661;
import net.minecraft.class_1723;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_465;
import net.minecraft.class_490;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import wily.legacy.client.LegacyOptions;
import wily.legacy.inventory.LegacySlotDisplay;

/**
 * Applies the small-inventory layout to the player inventory screen with the same offsets as the
 * chest screen mixin.
 */
@Mixin(value = class_490.class, priority = 1100)
public abstract class LegacyInventoryScreenMixin extends class_465<class_1723> {
    public LegacyInventoryScreenMixin(class_1723 abstractContainerMenu, class_1661 inventory, class_2561 component) {
        super(abstractContainerMenu, inventory, component);
    }

    @WrapOperation(method = "@Minimega:InvInit", at = @At(value = "INVOKE", target = "wily/legacy/inventory/LegacySlotDisplay.override(Lnet/minecraft/world/inventory/Slot;IILwily/legacy/inventory/LegacySlotDisplay;)Lnet/minecraft/world/inventory/Slot;"), require = 0)
    @Dynamic
    class_1735 wrapSlotOverride(class_1735 slot, int x, int y, LegacySlotDisplay lsd, Operation<class_1735> original) {
        // Slots outside the player inventory, and every slot when small-inventory mode is off,
        // pass through unchanged.
        if (MinimegaClient.getController().isSmallInventory() && SmallInvConstants.supportsSmallInventory(this)) {
            if (slot.field_7871 instanceof class_1661) {
                if (class_1661.method_7380(slot.method_34266())) {
                    // Keep this shift equal to the imageHeight reduction, 45 in SD and 70
                    // otherwise, so the remaining slots stay inside the panel.
                    return original.call(slot, x, y - (LegacyOptions.getUIMode().isSD() ? 45 : 70), lsd);
                } else if (slot.method_34266() >= 9 && slot.method_34266() < 36) {
                    // Main inventory rows are moved off-screen
                    return original.call(slot, -9999, -9999, lsd);
                }
            }
        }
        return original.call(slot, x, y, lsd);
    }

    @WrapOperation(method = "@Minimega:InvInit", at = @At(value = "FIELD", target = "Lnet/minecraft/client/gui/screens/inventory/InventoryScreen;imageHeight:I"), require = 0)
    @Dynamic
    void wrapImageHeight(class_490 screen, int imageHeight, Operation<Void> original) {
        if (MinimegaClient.getController().isSmallInventory() && SmallInvConstants.supportsSmallInventory(this)) {
            // Example: an imageHeight of 200 becomes 155 in SD mode and 130 otherwise.
            original.call(screen, imageHeight - (LegacyOptions.getUIMode().isSD() ? 45 : 70));
        } else {
            original.call(screen, imageHeight);
        }
    }
}
