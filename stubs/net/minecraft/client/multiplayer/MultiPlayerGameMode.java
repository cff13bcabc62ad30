// Stand-in for Minecraft's MultiPlayerGameMode: the client's side of the player's game mode.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private GameType localPlayerMode = GameType.SURVIVAL;

    public GameType getPlayerMode() {
        return localPlayerMode;
    }

    public void setLocalMode(GameType localPlayerMode) {
        this.localPlayerMode = localPlayerMode;
    }

    /** Whether the inventory key opens the inventory of what the player rides, which the server opens; the stand-in's players ride nothing. */
    public boolean isServerControlledInventory() {
        return false;
    }
}
