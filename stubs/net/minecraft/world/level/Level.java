// Stand-in for Minecraft's Level: a world; it carries Fabric attachments.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level implements LevelHeightAccessor, LevelReader, AttachmentTarget {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension")), Identifier.withDefaultNamespace("overworld"));
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public abstract MinecraftServer getServer();

    @Override
    public abstract BlockState getBlockState(BlockPos pos);

    /** Sets the block at pos; true when it changed. */
    public abstract boolean setBlock(BlockPos pos, BlockState state, int flags);

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    /**
     * Every level is fixed here at a lowest y of 0 and a height of 256, unlike Minecraft, where
     * both come from the level's dimension type.
     */
    @Override
    public int getMinY() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 256;
    }

    @Override
    public Map<AttachmentType<?>, Object> fabric_attachments() {
        return attachments;
    }

    /** The entity with that id in this level, or null. */
    public Entity getEntity(UUID uuid) {
        return null;
    }
}
