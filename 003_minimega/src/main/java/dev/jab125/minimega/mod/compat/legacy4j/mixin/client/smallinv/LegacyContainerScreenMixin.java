package dev.jab125.minimega.mod.compat.legacy4j.mixin.client.smallinv;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.client.SmallInvConstants;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_465;
import net.minecraft.class_476;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import wily.legacy.client.LegacyOptions;
import wily.legacy.inventory.LegacySlotDisplay;

/**
 * Shrinks the chest screen for small-inventory mode. The layout must stay in step with the
 * inventory screen mixin, which uses the same offsets.
 */
@Mixin(value = class_476.class, priority = 1100)
public abstract class LegacyContainerScreenMixin<T extends class_1703> extends class_465<T> {
    public LegacyContainerScreenMixin(T abstractContainerMenu, class_1661 inventory, class_2561 component) {
        super(abstractContainerMenu, inventory, component);
    }

    @WrapOperation(method = "@Minimega:InvInit", at = @At(value = "INVOKE", target = "wily/legacy/inventory/LegacySlotDisplay.override(Lnet/minecraft/world/inventory/Slot;IILwily/legacy/inventory/LegacySlotDisplay;)Lnet/minecraft/world/inventory/Slot;"), require = 0)
    @Dynamic
    class_1735 wrapSlotOverride(class_1735 slot, int x, int y, LegacySlotDisplay lsd, Operation<class_1735> original) {
        // Only slots whose field_7871 is a class_1661 are moved. Every other slot, and every slot
        // outside small-inventory mode, keeps its position.
        if (MinimegaClient.getController().isSmallInventory() && SmallInvConstants.supportsSmallInventory(this  )) {
            if (slot.field_7871 instanceof class_1661) {
                if (class_1661.method_7380(slot.method_34266())) {
                    // The upward shift must equal the imageHeight reduction below, or the moved
                    // slots would leave the shrunk panel. Example: SD moves y = 150 to 105,
                    // otherwise to 80.
                    return original.call(slot, x, y - (LegacyOptions.getUIMode().isSD() ? 45 : 70), lsd);
                } else if (slot.method_34266() >= 9 && slot.method_34266() < 36) {
                    // Main inventory rows are moved off-screen
                    return original.call(slot, -9999, -9999, lsd);
                }
            }
        }
        return original.call(slot, x, y, lsd);
    }

    /**
     * Reduces the imageHeight written during init by the same amount the slots move up.
     */
    @WrapOperation(method = "@Minimega:InvInit", at = @At(value = "FIELD", target = "Lnet/minecraft/client/gui/screens/inventory/ContainerScreen;imageHeight:I"), require = 0)
    @Dynamic
    void wrapImageHeight(class_476 screen, int imageHeight, Operation<Void> original) {
        if (MinimegaClient.getController().isSmallInventory() && SmallInvConstants.supportsSmallInventory(this)) {
            // Example: a height of 200 becomes 155 in SD mode and 130 otherwise.
            original.call(screen, imageHeight - (LegacyOptions.getUIMode().isSD() ? 45 : 70));
        } else {
            original.call(screen, imageHeight);
        }
    }
}
