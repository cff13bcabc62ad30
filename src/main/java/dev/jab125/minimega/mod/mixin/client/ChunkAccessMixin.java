package dev.jab125.minimega.mod.mixin.client;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkAccess;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(ChunkAccess.class)
public abstract class ChunkAccessMixin implements LevelHeightAccessor {
    /**
     * Shadowed so code in this mixin can read chunkPos from the target class.
     */
    @Shadow
    @Final
    protected ChunkPos chunkPos;
}
