/*
 * Defines a block without collision whose block entity is created from
 * ModBlockEntityTypes.BEACON_BEAM. Its codec rebuilds the block from its properties alone, so no
 * other state is encoded.
 */
package dev.jab125.minimega.mod.block;

import com.mojang.serialization.MapCodec;

import dev.jab125.minimega.mod.init.ModBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BeaconBeamBlock extends BaseEntityBlock implements UnregisteredBlock
{
    public static final MapCodec<BeaconBeamBlock> CODEC = simpleCodec(BeaconBeamBlock::new);

    public BeaconBeamBlock(BlockBehaviour.Properties properties)
    {

        // noCollision is applied to whatever properties arrive, including those decoded through
        // CODEC, so every instance lets entities pass through.
        super(properties.noCollision());
    }

    @Override
    protected MapCodec<BeaconBeamBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos blockPos, BlockState blockState)
    {
        // Positions and state are passed through unchanged to the BEACON_BEAM type's factory.
        return ModBlockEntityTypes.BEACON_BEAM.create(blockPos, blockState);
    }
}
