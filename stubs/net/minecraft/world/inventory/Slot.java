// Stand-in for Minecraft's Slot: one slot of a menu, reading its container's item.
package net.minecraft.world.inventory;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class Slot {
    private final Supplier<ItemStack> item;
    @Nullable private final Identifier noItemIcon;

    public Slot(Supplier<ItemStack> item, @Nullable Identifier noItemIcon) {
        this.item = item;
        this.noItemIcon = noItemIcon;
    }

    public ItemStack getItem() {
        return item.get();
    }

    public boolean hasItem() {
        return getItem() != ItemStack.EMPTY;
    }

    @Nullable
    public Identifier getNoItemIcon() {
        return noItemIcon;
    }
}
