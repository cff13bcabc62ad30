// Stand-in for Minecraft's MultiPlayerGameMode: the client's side of the player's game mode.
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
    /** Whether the inventory key opens the inventory of what the player rides, which the server opens; the stand-in's players ride nothing. */
    public boolean isServerControlledInventory() {
        return false;
    }
}
