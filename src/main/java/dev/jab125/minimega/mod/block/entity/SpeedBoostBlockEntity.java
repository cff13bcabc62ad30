/*
 * Defines a block entity of type SPEED_BOOST, marked deprecated for removal. It holds no fields of
 * its own and only provides client sync.
 */
package dev.jab125.minimega.mod.block.entity;

import dev.jab125.minimega.mod.init.ModBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

@Deprecated(forRemoval = true)
public class SpeedBoostBlockEntity extends BlockEntity
{
    public SpeedBoostBlockEntity(BlockPos blockPos, BlockState blockState)
    {
        super(ModBlockEntityTypes.SPEED_BOOST, blockPos, blockState);
    }

    /**
     * Sends a standard block entity data packet. The tag from saveCustomOnly carries only what the
     * base class saves, since this class writes nothing extra.
     */
    public ClientboundBlockEntityDataPacket getUpdatePacket()
    {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider)
    {
        return saveCustomOnly(provider);
    }
}
