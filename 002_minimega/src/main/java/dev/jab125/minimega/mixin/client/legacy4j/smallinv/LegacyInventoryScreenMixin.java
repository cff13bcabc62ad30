/*
 * Gives class_490 the same small-inventory layout as the container screen wrapper. Inside the
 * @Minimega:InvInit method it rewrites the coordinates passed to LegacySlotDisplay.override and
 * the value stored into imageHeight. Each change happens only while the controller reports a small
 * inventory and SmallInvConstants.supportsSmallInventory accepts this screen. Both wrappers share
 * those tests, so the 70-pixel slot lift and the 70-pixel height cut stay paired. With require =
 * 0, an unmatched target is skipped without failing.
 */
package dev.jab125.minimega.mixin.client.legacy4j.smallinv;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.client.MinimegaClient;
import dev.jab125.minimega.client.SmallInvConstants;

import net.minecraft.class_1661;
import net.minecraft.class_1723;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_465;
import net.minecraft.class_490;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = class_490.class, priority = 1100)
public abstract class LegacyInventoryScreenMixin extends class_465<class_1723> {

    public LegacyInventoryScreenMixin(class_1723 abstractContainerMenu, class_1661 inventory, class_2561 component) {
        super(abstractContainerMenu, inventory, component);
    }

    @Dynamic
    @WrapOperation(method = {"@Minimega:InvInit"}, at = @At(value = "INVOKE", target = "wily/legacy/inventory/LegacySlotDisplay.override(Lnet/minecraft/world/inventory/Slot;II)Lnet/minecraft/world/inventory/Slot;"), require = 0)
    class_1735 overrideSlot(class_1735 slot, int x, int y, Operation<class_1735> original) {
        if (MinimegaClient.getController().isSmallInventory() && SmallInvConstants.supportsSmallInventory(this)) {
            // Only slots backed by a class_1661 are moved. Slots from other containers keep the
            // coordinates they were given.
            if (slot.field_7871 instanceof class_1661) {
                if (class_1661.method_7380(slot.method_34266())) {
                    return original.call(slot, x, y - 70);
                } else if (slot.method_34266() >= 9 && slot.method_34266() < 36) {
                    // Main inventory rows are moved off-screen
                    return original.call(slot, -9999, -9999);
                }
            }
        }
        return original.call(slot, x, y);
    }

    @Dynamic
    @WrapOperation(method = {"@Minimega:InvInit"}, at = @At(value = "FIELD", target = "Lnet/minecraft/client/gui/screens/inventory/InventoryScreen;imageHeight:I"), require = 0)
    void wrapImageHeight(class_490 instance, int value, Operation<Void> original) {
        if (MinimegaClient.getController().isSmallInventory() && SmallInvConstants.supportsSmallInventory(this)) {
            // Calling original once with the reduced value and then returning keeps the field from
            // being written twice. For example, 166 becomes 96.
            original.call(instance, value - 70);
            return;
        }
        original.call(instance, value);
    }
}
