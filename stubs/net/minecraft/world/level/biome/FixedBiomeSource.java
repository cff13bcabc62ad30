// Stand-in for Minecraft's FixedBiomeSource: one biome everywhere.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public class FixedBiomeSource extends BiomeSource {
    private final Holder<Biome> biome;

    public FixedBiomeSource(Holder<Biome> biome) {
        this.biome = biome;
    }

    /**
     * Omits the game's climate sampler argument.
     */
    @Override
    public Holder<Biome> getNoiseBiome(int x, int y, int z) {
        return biome;
    }
}
