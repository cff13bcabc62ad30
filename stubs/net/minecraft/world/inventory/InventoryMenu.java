// Stand-in for Minecraft's InventoryMenu: the player's own menu: crafting grid, armor, inventory, hotbar and offhand slots over the player's inventory.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu {
    public static final int ARMOR_SLOT_START = 5;
    public static final int ARMOR_SLOT_END = 9;
    private static final Identifier[] ARMOR_SLOT_ICONS = {
            Identifier.withDefaultNamespace("container/slot/helmet"), Identifier.withDefaultNamespace("container/slot/chestplate"),
            Identifier.withDefaultNamespace("container/slot/leggings"), Identifier.withDefaultNamespace("container/slot/boots")};

    public final List<Slot> slots = new ArrayList<>();

    public InventoryMenu(Inventory inventory) {
        for (int i = 0; i < ARMOR_SLOT_START; i++) slots.add(new Slot(() -> ItemStack.EMPTY, null));
        for (int i = 0; i < 4; i++) {
            int index = 39 - i;
            slots.add(new Slot(() -> inventory.getItem(index), ARMOR_SLOT_ICONS[i]));
        }
        for (int i = 9; i < 36; i++) {
            int index = i;
            slots.add(new Slot(() -> inventory.getItem(index), null));
        }
        for (int i = 0; i < 9; i++) {
            int index = i;
            slots.add(new Slot(() -> inventory.getItem(index), null));
        }
        slots.add(new Slot(() -> inventory.getItem(40), Identifier.withDefaultNamespace("container/slot/shield")));
    }
}
