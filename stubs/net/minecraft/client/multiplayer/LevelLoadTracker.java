// Stand-in for Minecraft's LevelLoadTracker: tells a loading screen when the level is ready; the stand-in client receives no chunks, so a level is ready once entered.
package net.minecraft.client.multiplayer;

public class LevelLoadTracker {
    public boolean isLevelReady() {
        return true;
    }
}
