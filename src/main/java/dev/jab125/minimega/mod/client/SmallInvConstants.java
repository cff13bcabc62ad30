package dev.jab125.minimega.mod.client;

import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;

/**
 * Which container screens the small inventory (the hotbar without the three main rows) is laid out
 * for.
 */
public class SmallInvConstants {
    /** The player's own inventory and chests (the screen, or a mixin into it); other container screens keep every row. */
    public static boolean supportsSmallInventory(Object screen) {
        return screen instanceof InventoryScreen || screen instanceof ContainerScreen;
    }
}
