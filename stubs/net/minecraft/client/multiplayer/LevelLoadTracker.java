// Stand-in for Minecraft's LevelLoadTracker: tells a loading screen when the level is ready.
package net.minecraft.client.multiplayer;

public class LevelLoadTracker {
    public boolean isLevelReady() {
        return true;
    }
}
