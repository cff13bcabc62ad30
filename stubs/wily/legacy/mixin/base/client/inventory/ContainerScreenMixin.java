// Stand-in for Legacy4J's chest screen mixin: the chest's and the player's slots in Legacy4J's larger layout.
package wily.legacy.mixin.base.client.inventory;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;

import wily.legacy.inventory.LegacySlotDisplay;

@Mixin(ContainerScreen.class)
public abstract class ContainerScreenMixin extends AbstractContainerScreen<ChestMenu> {
    protected ContainerScreenMixin(ChestMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /** Slots 21 pixels apart; the hotbar 7 pixels under the inventory's three rows. */
    @Override
    protected void init() {
        int inventoryTop = 36 + menu.getRowCount() * 21;
        imageWidth = 215;
        imageHeight = inventoryTop + 3 * 21 + 7 + 21 + 7;
        super.init();
        for (Slot slot : menu.slots) {
            int index = slot.getContainerSlot();
            if (slot.container == menu.getContainer()) LegacySlotDisplay.override(slot, 14 + index % 9 * 21, 26 + index / 9 * 21, LegacySlotDisplay.VANILLA);
            else if (Inventory.isHotbarSlot(index)) LegacySlotDisplay.override(slot, 14 + index * 21, inventoryTop + 3 * 21 + 7, LegacySlotDisplay.VANILLA);
            else LegacySlotDisplay.override(slot, 14 + (index - 9) % 9 * 21, inventoryTop + (index - 9) / 9 * 21, LegacySlotDisplay.VANILLA);
        }
    }
}
