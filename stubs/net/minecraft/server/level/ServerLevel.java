// Stand-in for Minecraft's ServerLevel: a server's level, its chunks made by its generator when first read.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.impl.attachment.sync.AttachmentSync;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ChunkGenerator generator;
    private final Map<ChunkPos, ChunkAccess> chunks = new ConcurrentHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator) {
        super(dimension, false);
        this.server = server;
        this.generator = generator;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    /** Generates the chunk the first time: its blocks, then the entities it starts with; a level with no generator has empty chunks. */
    public ChunkAccess getChunk(int x, int z) {
        return chunks.computeIfAbsent(new ChunkPos(x, z), pos -> {
            ProtoChunk chunk = new ProtoChunk(pos, this);
            if (generator == null) return chunk;
            // A fixed seed of 0 is used, and only noise filling and mob spawning run, without the
            // structure, surface, carver and feature steps of Minecraft's generation.
            RandomState randomState = new RandomState(0);
            generator.fillFromNoise(Blender.empty(), randomState, new StructureManager(), chunk).join();
            generator.spawnOriginalMobs(new WorldGenRegion(this, chunk));
            return chunk;
        });
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockState(pos);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored, and no neighbour updates, lighting or block entity handling follow,
        // unlike Minecraft.
        ChunkAccess chunk = getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        int index = getSectionIndexFromSectionY(pos.getY() >> 4);
        if (index < 0 || index >= getSectionsCount()) return false;
        return !chunk.getSection(index).setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, state, false).equals(state);
    }

    /** Setting a synced attachment also sends it to the level's players. */
    @Override
    @SuppressWarnings("unchecked")
    public <A> A setAttached(AttachmentType<A> type, A value) {
        A previous = (A) (value == null ? fabric_attachments().remove(type) : fabric_attachments().put(type, value));
        AttachmentSync.changed(this, type);
        return previous;
    }
}
