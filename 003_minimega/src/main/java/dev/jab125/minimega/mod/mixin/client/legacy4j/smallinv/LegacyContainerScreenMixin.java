/*
 * Lowers the slots and the screen height of the class_476 screen when small inventory mode is on,
 * by wrapping two operations in the method selected as "@Minimega:InvInit". overrideSlot changes
 * the coordinates passed to LegacySlotDisplay.override, and wrapImageHeight shrinks the value
 * written to imageHeight by the same 45 or 70. Both act only while the controller reports small
 * inventory and SmallInvConstants accepts this screen; otherwise the original values pass through.
 * With require = 0, a missing target leaves the screen unchanged instead of failing.
 */
package dev.jab125.minimega.mod.mixin.client.legacy4j.smallinv;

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

@Mixin(value = class_476.class, priority = 1100)
public abstract class LegacyContainerScreenMixin<T extends class_1703> extends class_465<T> {
    public LegacyContainerScreenMixin(T abstractContainerMenu, class_1661 inventory, class_2561 component) {
        super(abstractContainerMenu, inventory, component);
    }

    @Dynamic
    @WrapOperation(method = "@Minimega:InvInit", at = @At(value = "INVOKE", target = "wily/legacy/inventory/LegacySlotDisplay.override(Lnet/minecraft/world/inventory/Slot;IILwily/legacy/inventory/LegacySlotDisplay;)Lnet/minecraft/world/inventory/Slot;"), require = 0)
    class_1735 overrideSlot(class_1735 slot, int x, int y, LegacySlotDisplay lsd, Operation<class_1735> original) {
        if (MinimegaClient.getController().isSmallInventory() && SmallInvConstants.supportsSmallInventory(this)) {
            // Only slots whose container is a class_1661 are moved; slots of any other container
            // keep the coordinates the caller computed.
            if (slot.field_7871 instanceof class_1661) {
                if (class_1661.method_7380(slot.method_34266())) {
                    // Slots whose index passes class_1661.method_7380 are raised by 45 in SD UI
                    // mode or 70 otherwise, so a slot at y = 150 lands at 105 or 80.
                    return original.call(slot, x, y - (LegacyOptions.getUIMode().isSD() ? 45 : 70), lsd);

                } else if (slot.method_34266() >= 9 && slot.method_34266() < 36) {
                    // Main inventory slots are moved off screen
                    return original.call(slot, -9999, -9999, lsd);
                } else {
                    // Indices outside 9–35 that method_7380 rejects keep their position.
                    return original.call(slot, x, y, lsd);
                }
            }
        }
        return original.call(slot, x, y, lsd);
    }
    @Dynamic
    @WrapOperation(method = "@Minimega:InvInit", at = @At(value = "FIELD", target = "Lnet/minecraft/client/gui/screens/inventory/ContainerScreen;imageHeight:I"), require = 0)
    void wrapImageHeight(class_476 screen, int height, Operation<Void> original){
        if (MinimegaClient.getController().isSmallInventory() && SmallInvConstants.supportsSmallInventory(this)) {
            // Subtracts the same offset the slots receive: a height of 200 becomes 155 in SD mode
            // and 130 otherwise.
            original.call(screen, height - (LegacyOptions.getUIMode().isSD() ? 45 : 70));
        } else {
            original.call(screen, height);
        }
    }
}
