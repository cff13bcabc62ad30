// Stand-in for Legacy4J's inventory screen mixin: the player's slots in Legacy4J's larger layout.
package wily.legacy.mixin.base.client.inventory;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;

import wily.legacy.inventory.LegacySlotDisplay;

@Mixin(InventoryScreen.class)
public abstract class InventoryScreenMixin extends AbstractContainerScreen<InventoryMenu> {
    protected InventoryScreenMixin(InventoryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /** The armour, crafting and offhand slots keep their places, scaled to 21 pixels; the inventory's rows and the hotbar go under them. */
    @Override
    protected void init() {
        imageWidth = 215;
        imageHeight = 217;
        super.init();
        for (Slot slot : menu.slots) {
            int index = slot.getContainerSlot();
            if (!(slot.container instanceof Inventory) || index >= 36) LegacySlotDisplay.override(slot, slot.x * 21 / 18, slot.y * 21 / 18, LegacySlotDisplay.VANILLA);
            else if (Inventory.isHotbarSlot(index)) LegacySlotDisplay.override(slot, 14 + index * 21, 116 + 3 * 21 + 7, LegacySlotDisplay.VANILLA);
            else LegacySlotDisplay.override(slot, 14 + (index - 9) % 9 * 21, 116 + (index - 9) / 9 * 21, LegacySlotDisplay.VANILLA);
        }
    }
}
