// Stand-in for Minecraft's LevelSettings: the name, game mode, difficulty, rules and data packs of a new world.
package net.minecraft.world.level;

import net.minecraft.world.Difficulty;
import net.minecraft.world.level.gamerules.GameRules;

public record LevelSettings(String levelName, GameType gameType, boolean hardcore, Difficulty difficulty, boolean allowCommands, GameRules gameRules, WorldDataConfiguration dataConfiguration) {
    public WorldDataConfiguration getDataConfiguration() {
        return dataConfiguration;
    }
}
