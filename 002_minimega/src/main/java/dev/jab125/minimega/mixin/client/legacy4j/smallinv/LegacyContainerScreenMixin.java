/*
 * Shifts the slot layout and stored image height of class_476 while the controller reports a small
 * inventory and SmallInvConstants.supportsSmallInventory accepts the screen. Both wrappers act on
 * calls inside the method selected as @Minimega:InvInit, which is marked @Dynamic. Each uses
 * require = 0, so a target that is not found injects nothing and raises no error. overrideSlot
 * changes the coordinates handed to LegacySlotDisplay.override, and wrapImageHeight changes the
 * value written to imageHeight. Both test the same two conditions, so slot positions and height
 * change together.
 */
package dev.jab125.minimega.mixin.client.legacy4j.smallinv;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.client.MinimegaClient;
import dev.jab125.minimega.client.SmallInvConstants;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_465;
import net.minecraft.class_476;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = class_476.class, priority = 1100)
public abstract class LegacyContainerScreenMixin<T extends class_1703> extends class_465<T> {

    public LegacyContainerScreenMixin(T abstractContainerMenu, class_1661 inventory, class_2561 component) {
        super(abstractContainerMenu, inventory, component);
    }

    @Dynamic
    @WrapOperation(method = {"@Minimega:InvInit"}, at = @At(value = "INVOKE", target = "wily/legacy/inventory/LegacySlotDisplay.override(Lnet/minecraft/world/inventory/Slot;II)Lnet/minecraft/world/inventory/Slot;"), require = 0)
    class_1735 overrideSlot(class_1735 slot, int x, int y, Operation<class_1735> original) {
        if (MinimegaClient.getController().isSmallInventory() && SmallInvConstants.supportsSmallInventory(this)) {
            if (slot.field_7871 instanceof class_1661) {
                // Slots of a class_1661 container whose index passes method_7380 keep their x and
                // move up 70 pixels, so y 160 becomes 90. This is the same amount taken off
                // imageHeight below.
                if (class_1661.method_7380(slot.method_34266())) {
                    return original.call(slot, x, y - 70);
                } else if (slot.method_34266() >= 9 && slot.method_34266() < 36) {
                    // Main inventory rows are moved off-screen
                    return original.call(slot, -9999, -9999);
                }
            }
        }
        // Any other slot, or any slot when either condition fails, is passed through unchanged.
        return original.call(slot, x, y);
    }

    @Dynamic
    @WrapOperation(method = {"@Minimega:InvInit"}, at = @At(value = "FIELD", target = "Lnet/minecraft/client/gui/screens/inventory/ContainerScreen;imageHeight:I"), require = 0)
    void wrapImageHeight(class_476 instance, int value, Operation<Void> original) {
        if (MinimegaClient.getController().isSmallInventory() && SmallInvConstants.supportsSmallInventory(this)) {
            // A written height of 166 is stored as 96. The return skips the unmodified write
            // below.
            original.call(instance, value - 70);
            return;
        }
        original.call(instance, value);
    }
}
