// Stand-in for Minecraft's Slot: one slot of a menu, showing a container's item at a place on the screen.
package net.minecraft.world.inventory;

import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class Slot {
    public final Container container;
    private final int slot;
    public int x;
    public int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getContainerSlot() {
        return slot;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return getItem() != ItemStack.EMPTY;
    }

    /** The icon an empty slot shows; none unless the menu's slot gives one. */
    @Nullable
    public Identifier getNoItemIcon() {
        return null;
    }
}
