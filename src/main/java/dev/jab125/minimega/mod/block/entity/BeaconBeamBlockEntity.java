/*
 * Stores a size and a facing direction, saving both as ints and sending them to clients in the
 * update tag. Loading clamps each stored value to a valid range, so missing or out-of-range data
 * still gives a usable size and direction.
 */
package dev.jab125.minimega.mod.block.entity;

import dev.jab125.minimega.mod.init.ModBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class BeaconBeamBlockEntity extends BlockEntity
{
    private Direction direction = Direction.UP;
    private int size = 0;
    public BeaconBeamBlockEntity(BlockPos blockPos, BlockState blockState)
    {
        super(ModBlockEntityTypes.BEACON_BEAM, blockPos, blockState);
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket()
    {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider)
    {
        // The client update tag holds only what saveAdditional writes, so size and direction reach
        // the client.
        return saveCustomOnly(provider);
    }


    @Override
    protected void saveAdditional(ValueOutput valueOutput) {
        valueOutput.putInt("size", size);
        // The direction is saved as its enum ordinal, so reordering Direction would change what
        // loads back.
        valueOutput.putInt("direction", direction.ordinal());
        super.saveAdditional(valueOutput);
    }

    @Override
    protected void loadAdditional(ValueInput valueInput) {
        // A missing size reads as 0, and a negative one is raised to 0.
        size = Math.clamp(valueInput.getInt("size").orElse(0), 0, Integer.MAX_VALUE);
        // Ordinals are clamped to 0..5 to stay inside the six Direction values. A missing entry
        // gives ordinal 0, DOWN, not the UP field default, and a stored 9 becomes 5, EAST.
        direction = Direction.values()[Math.clamp(valueInput.getInt("direction").orElse(0), 0, 5)];
        super.loadAdditional(valueInput);
    }

    public int getSize()
    {
        return size;
    }

    /**
     * Accepts any int; a negative size is raised to 0 only after it is saved and loaded again.
     */
    public void setSize(int size)
    {
        this.size = size;
    }

    public void setDirection(Direction direction)
    {
        this.direction = direction;
    }

    public Direction getDirection()
    {
        return direction;
    }
}
