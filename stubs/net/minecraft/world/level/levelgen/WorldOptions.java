// Stand-in for Minecraft's WorldOptions: a new world's seed and structure options.
package net.minecraft.world.level.levelgen;

import java.util.concurrent.ThreadLocalRandom;

public record WorldOptions(long seed, boolean generateStructures, boolean generateBonusChest) {
    public static WorldOptions defaultWithRandomSeed() {
        return new WorldOptions(ThreadLocalRandom.current().nextLong(), true, false);
    }
}
