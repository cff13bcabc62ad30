// Stand-in for Minecraft's WorldDataConfiguration: which data packs a world uses; the stand-in enables every pack.
package net.minecraft.world.level;

import net.minecraft.world.flag.FeatureFlagSet;

public record WorldDataConfiguration() {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration();

    public FeatureFlagSet enabledFeatures() {
        return new FeatureFlagSet();
    }
}
