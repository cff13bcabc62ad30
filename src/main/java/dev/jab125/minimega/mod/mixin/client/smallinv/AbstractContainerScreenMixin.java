/*
 * Adjusts vanilla container screens for the small-inventory mode by drawing hotbar slots 58 pixels
 * higher and matching hover and highlight to that position. renderSlot changes the y used for
 * drawing, and renderSlotHighlight changes the y read when highlights are drawn. getHoveredSlot
 * raises mouseY by the same 58 before the hover test, so all three must keep the same offset. init
 * separately moves topPos down 29 once the screen is set up.
 */
package dev.jab125.minimega.mod.mixin.client.smallinv;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.llamalad7.mixinextras.sugar.ref.LocalDoubleRef;

import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;
import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.client.SmallInvConstants;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AbstractContainerScreen.class)
public class AbstractContainerScreenMixin {
    @Shadow protected int topPos;

    @Inject(method = {"init"}, at = @At(value = "RETURN"))
    void init(CallbackInfo ci) {
        // Runs at the end of init, so it adds to the topPos value init has just computed. It is
        // skipped when a mod with id legacy is loaded.
        if (MinimegaClient.getController().isSmallInventory() && SmallInvConstants.supportsSmallInventory(this) && !ModLoader.getInstance().isModLoaded("legacy")) {
            topPos += 29;
        }
    }

    /**
     * The ordinal 1 double argument is mouseY. Raising it by 58 makes the hover test for slots
     * passing isHotbarSlot match where they are drawn, 58 pixels higher.
     */
    @Inject(method = {"isHovering(Lnet/minecraft/world/inventory/Slot;DD)Z"}, at = @At(value = "HEAD"))
    private void getHoveredSlot(Slot slot, double mouseX, double mouseY, CallbackInfoReturnable<Boolean> cir, @Local(ordinal = 1, argsOnly = true) LocalDoubleRef offset) {
        if (MinimegaClient.getController().isSmallInventory()) {
            // Only the hotbar slots of an Inventory container are offset. Other slots are tested
            // against the unchanged mouseY.
            if (SmallInvConstants.supportsSmallInventory(this) && slot.container instanceof Inventory && Inventory.isHotbarSlot(slot.getContainerSlot())) {
                offset.set(offset.get() + 58.0);
            }
        }
    }

    /**
     * Wraps each read of Slot.y in both highlight methods. A hotbar slot with y 142 is therefore
     * highlighted at 84, where renderSlot draws it.
     */
    @WrapOperation(method = {"renderSlotHighlightFront", "renderSlotHighlightBack"}, at = @At(value = "FIELD", target = "Lnet/minecraft/world/inventory/Slot;y:I"))
    private int renderSlotHighlight(Slot slot, Operation<Integer> original) {
        if (MinimegaClient.getController().isSmallInventory() && SmallInvConstants.supportsSmallInventory(this)) {
            if (slot.container instanceof Inventory && Inventory.isHotbarSlot(slot.getContainerSlot())) {
                return original.call(slot) - 58;
            }
            return original.call(slot);
        }
        return original.call(slot);
    }

    /**
     * Targets the second int local of renderSlot at its first store and lowers it by 58, but only
     * for hotbar slots of an Inventory container.
     */
    @ModifyVariable(method = {"renderSlot"}, at = @At(value = "STORE", ordinal = 0), ordinal = 1)
    private int renderSlot(int value, @Local(argsOnly = true) Slot slot) {
        if (MinimegaClient.getController().isSmallInventory() && SmallInvConstants.supportsSmallInventory(this)) {
            if (slot.container instanceof Inventory && Inventory.isHotbarSlot(slot.getContainerSlot())) {
                return value - 58;
            }
            return value;
        }
        return value;
    }
}
