/*
 * Defines a block that cannot stay in the world. Besides replacing itself with air from each
 * overridden hook, canSurvive answers false for every position. None of the hooks calls its super
 * method, so only the replacement happens.
 */
package dev.jab125.minimega.mod.block;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Every overridden hook below sets its position to the default state of Blocks.AIR.
 * The block therefore does not stay once any of these hooks fires.
 */
public class RingBlock extends Block {
    public RingBlock(BlockBehaviour.Properties settings) {
        super(settings);
    }

    @Override
    protected void onPlace(BlockState blockState, Level level, BlockPos blockPos, BlockState newState, boolean movedByPiston) {
        // onPlace removes the block right after it is set. setBlockAndUpdate notifies neighbours,
        // so an adjacent RingBlock gets neighborChanged and clears as well.
        level.setBlockAndUpdate(blockPos, Blocks.AIR.defaultBlockState());
    }

    @Override
    protected void randomTick(BlockState blockState, ServerLevel serverLevel, BlockPos blockPos, RandomSource randomSource) {
        serverLevel.setBlockAndUpdate(blockPos, Blocks.AIR.defaultBlockState());
    }

    @Override
    protected void tick(BlockState blockState, ServerLevel serverLevel, BlockPos blockPos, RandomSource randomSource) {
        serverLevel.setBlockAndUpdate(blockPos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public void fallOn(Level level, BlockState blockState, BlockPos blockPos, Entity entity, double fallDistance) {
        // Any entity landing on the block removes it, whatever the fallDistance.
        level.setBlockAndUpdate(blockPos, Blocks.AIR.defaultBlockState());
    }

    @Override
    protected void neighborChanged(BlockState blockState, Level level, BlockPos blockPos, Block block, @Nullable Orientation orientation, boolean movedByPiston) {
        level.setBlockAndUpdate(blockPos, Blocks.AIR.defaultBlockState());
    }

    @Override
    protected void onExplosionHit(BlockState blockState, ServerLevel serverLevel, BlockPos blockPos, Explosion explosion, BiConsumer<ItemStack, BlockPos> dropConsumer) {
        // dropConsumer is never called, so this hook passes on no drops.
        serverLevel.setBlockAndUpdate(blockPos, Blocks.AIR.defaultBlockState());
    }

    @Override
    protected void onProjectileHit(Level level, BlockState blockState, BlockHitResult blockHitResult, Projectile projectile) {
        // This hook has no position parameter, so the position is taken from the hit result.
        level.setBlockAndUpdate(blockHitResult.getBlockPos(), Blocks.AIR.defaultBlockState());
    }

    @Override
    protected boolean canSurvive(BlockState blockState, LevelReader levelReader, BlockPos blockPos) {
        // Returning false for every position means any survival check on this block fails.
        return false;
    }
}
