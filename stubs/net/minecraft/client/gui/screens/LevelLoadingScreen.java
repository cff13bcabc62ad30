// Stand-in for Minecraft's LevelLoadingScreen: shown while the client enters a level; leaves once its tracker reports the level ready.
package net.minecraft.client.gui.screens;

import net.minecraft.client.GameNarrator;
import net.minecraft.client.multiplayer.LevelLoadTracker;

public class LevelLoadingScreen extends Screen {
    private final LevelLoadTracker loadTracker;

    public LevelLoadingScreen(LevelLoadTracker loadTracker) {
        super(GameNarrator.NO_TITLE);
        this.loadTracker = loadTracker;
    }

    @Override
    public void tick() {
        if (loadTracker.isLevelReady()) onClose();
    }
}
