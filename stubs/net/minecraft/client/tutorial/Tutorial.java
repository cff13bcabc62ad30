// Stand-in for Minecraft's Tutorial: the first-play hints, which note the player opening the inventory.
package net.minecraft.client.tutorial;

public class Tutorial {
    private boolean inventoryOpened;

    public void onOpenInventory() {
        inventoryOpened = true;
    }
}
