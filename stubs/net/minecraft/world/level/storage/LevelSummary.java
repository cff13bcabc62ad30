// Stand-in for Minecraft's LevelSummary: a saved world as the world list shows it.
package net.minecraft.world.level.storage;

public class LevelSummary {
    private final String levelId;
    private final boolean hasCommands;

    public LevelSummary(String levelId, boolean hasCommands) {
        this.levelId = levelId;
        this.hasCommands = hasCommands;
    }

    public String getLevelId() {
        return levelId;
    }

    public boolean hasCommands() {
        return hasCommands;
    }
}
