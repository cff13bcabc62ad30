// Stand-in for Fantasy's RuntimeWorldConfig: how a level opened at run time is made.
package xyz.nucleoid.fantasy;

import net.minecraft.world.level.chunk.ChunkGenerator;

public final class RuntimeWorldConfig {
    private ChunkGenerator generator;

    public RuntimeWorldConfig setGenerator(ChunkGenerator generator) {
        this.generator = generator;
        return this;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }
}
