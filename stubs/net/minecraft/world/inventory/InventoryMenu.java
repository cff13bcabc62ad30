// Stand-in for Minecraft's InventoryMenu: the player's own menu: crafting grid, armor, inventory, hotbar and offhand slots over the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.resources.Identifier;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public static final int ARMOR_SLOT_START = 5;
    public static final int ARMOR_SLOT_END = 9;
    public static final Identifier EMPTY_ARMOR_SLOT_HELMET = Identifier.withDefaultNamespace("container/slot/helmet");
    public static final Identifier EMPTY_ARMOR_SLOT_CHESTPLATE = Identifier.withDefaultNamespace("container/slot/chestplate");
    public static final Identifier EMPTY_ARMOR_SLOT_LEGGINGS = Identifier.withDefaultNamespace("container/slot/leggings");
    public static final Identifier EMPTY_ARMOR_SLOT_BOOTS = Identifier.withDefaultNamespace("container/slot/boots");
    private static final Identifier[] ARMOR_SLOT_ICONS = {EMPTY_ARMOR_SLOT_HELMET, EMPTY_ARMOR_SLOT_CHESTPLATE, EMPTY_ARMOR_SLOT_LEGGINGS, EMPTY_ARMOR_SLOT_BOOTS};

    public InventoryMenu(Inventory inventory) {
        // One container holds the result (0) and the grid (1 to 4), unlike Minecraft, which keeps
        // the result apart and crafts.
        SimpleContainer crafting = new SimpleContainer(5);
        addSlot(new Slot(crafting, 0, 154, 28));
        for (int i = 1; i < ARMOR_SLOT_START; i++) addSlot(new Slot(crafting, i, 98 + (i - 1) % 2 * 18, 18 + (i - 1) / 2 * 18));
        // Unlike Minecraft's armour slots, these do not restrict what may be placed.
        for (int i = 0; i < 4; i++) addSlot(iconSlot(inventory, 39 - i, 8, 8 + i * 18, ARMOR_SLOT_ICONS[i]));
        addStandardInventorySlots(inventory, 8, 84);
        addSlot(iconSlot(inventory, 40, 77, 62, Identifier.withDefaultNamespace("container/slot/shield")));
    }

    private static Slot iconSlot(Inventory inventory, int index, int x, int y, Identifier icon) {
        return new Slot(inventory, index, x, y) {
            @Override
            public Identifier getNoItemIcon() {
                return icon;
            }
        };
    }
}
