// Stand-in for Fantasy's TransientChunkGenerator: a chunk generator for levels that are never saved.
package xyz.nucleoid.fantasy.util;

import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;

public abstract class TransientChunkGenerator extends ChunkGenerator {
    protected TransientChunkGenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }
}
