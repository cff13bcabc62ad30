// Stand-in for Minecraft's Inventory: a player's item slots; 36 to 40 hold armour and the offhand.
package net.minecraft.world.entity.player;

import it.unimi.dsi.fastutil.ints.Int2ObjectArrayMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final Int2ObjectMap<EquipmentSlot> EQUIPMENT_SLOT_MAPPING = new Int2ObjectArrayMap<>(
            new int[]{36, 37, 38, 39, 40}, new EquipmentSlot[]{EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND});
    private final ItemStack[] items = new ItemStack[41];

    public Inventory() {
        clearContent();
    }

    /** Slots 0 to 8 are the hotbar. */
    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < 9;
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public void replaceWith(Inventory other) {
        System.arraycopy(other.items, 0, items, 0, items.length);
    }

    public void clearContent() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    /** Puts the stack in the first empty slot of the hotbar and the three rows; false when all are taken. */
    public boolean add(ItemStack stack) {
        for (int slot = 0; slot < 36; slot++) {
            if (items[slot].isEmpty()) {
                items[slot] = stack.copyAndClear();
                return true;
            }
        }
        return false;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }
}
