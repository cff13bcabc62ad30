package dev.jab125.minimega.mod.mixin;

import com.mojang.datafixers.util.Pair;

import dev.jab125.minimega.mod.extension.EntityExtension;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Placeholder until the Glide entity state comes into the build: every entity holds its Glide
 * state (checkpoints, finish, boosts, colour), with no physics acting on it.
 */
@Mixin(Entity.class)
public class EntityMixin implements EntityExtension {
    @Unique private Pair<Direction, Double> absoluteTargetVelocity;
    @Unique private Double relativeTargetVelocity;
    @Unique private double thermalVelocity;
    @Unique private double targetThermalVelocity;
    @Unique private AABB thermalSearchBox;
    @Unique private Double targetHeight;
    @Unique private Double targetHeightSpeed;
    @Unique private int checkpoint;
    @Unique private int respawnCheckpoint;
    @Unique private boolean finishedMap;
    @Unique private BlockPos exception;
    @Unique private AABB prevAABB;
    @Unique private int colorId;

    @Override
    public void mm$setAbsoluteTargetVelocity(Direction dir, Double targetVelocity) {
        absoluteTargetVelocity = targetVelocity == null ? null : Pair.of(dir, targetVelocity);
    }

    @Override
    public Pair<Direction, Double> mm$getAbsoluteTargetVelocity() {
        return absoluteTargetVelocity;
    }

    @Override
    public void mm$setRelativeTargetVelocity(Double targetVelocity) {
        relativeTargetVelocity = targetVelocity;
    }

    @Override
    public Double mm$getRelativeTargetVelocity() {
        return relativeTargetVelocity;
    }

    @Override
    public void mm$setThermalVelocity(double targetVelocity) {
        thermalVelocity = targetVelocity;
    }

    @Override
    public void mm$setTargetThermalVelocity(double targetVelocity, AABB searchBox) {
        targetThermalVelocity = targetVelocity;
        thermalSearchBox = searchBox;
    }

    @Override
    public void mm$setTargetHeight(Double height, Double relSpeed) {
        targetHeight = height;
        targetHeightSpeed = relSpeed;
    }

    @Override
    public void mm$respawnCheckpoint(int checkpoint) {
        respawnCheckpoint = checkpoint;
    }

    @Override
    public int mm$checkpoint() {
        return checkpoint;
    }

    @Override
    public void mm$checkpoint(int value) {
        checkpoint = value;
    }

    @Override
    public void mm$addException(BlockPos layerPos) {
        exception = layerPos;
    }

    @Override
    public BlockPos mm$getException() {
        return exception;
    }

    @Override
    public void mm$clearPrevAABB() {
        prevAABB = null;
    }

    @Override
    public int mm$respawnCheckpoont() {
        return respawnCheckpoint;
    }

    @Override
    public boolean mm$finishedMap() {
        return finishedMap;
    }

    @Override
    public void mm$finishedMap(boolean value) {
        finishedMap = value;
    }

    @Override
    public void mm$abortBoosts() {
        absoluteTargetVelocity = null;
        relativeTargetVelocity = null;
        thermalVelocity = 0;
        targetThermalVelocity = 0;
        thermalSearchBox = null;
        targetHeight = null;
        targetHeightSpeed = null;
    }

    @Override
    public void mm$setColorId(int index) {
        colorId = index;
    }

    @Override
    public int mm$getColorId() {
        return colorId;
    }
}
