// Stand-in for Minecraft's GameRules: a new world's rules; the stand-in game runs no rules.
package net.minecraft.world.level.gamerules;

import net.minecraft.world.flag.FeatureFlagSet;

public class GameRules {
    public GameRules(FeatureFlagSet enabledFeatures) {
    }
}
