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
 * An entity's Glide state: its race progress (checkpoints, finish, colour) and the boosts and
 * thermal lift it is flying with. Only the state is held here; the flight that uses it is not.
 */
@Mixin(Entity.class)
public abstract class EntityMixin implements EntityExtension {
    @Unique
    private Pair<Direction, Double> absoluteTargetVelocity;
    @Unique
    private Double relativeTargetVelocity;
    @Unique
    private double thermalVelocity;
    @Unique
    private double targetThermalVelocity;
    @Unique
    private AABB thermalSearchBox;
    @Unique
    private Double targetHeight;
    @Unique
    private Double targetHeightSpeed;
    /**
     * -1 until the first checkpoint is reached.
     */
    @Unique
    private int checkpoint = -1;
    @Unique
    private int respawnCheckpoint;
    @Unique
    private boolean finishedMap;
    @Unique
    private BlockPos exception;
    /**
     * The bounding box the entity had on the previous tick, for crossing checks; null when there
     * is none to compare with.
     */
    @Unique
    private AABB prevAABB;
    @Unique
    private int colorId;

    @Override
    public void mm$setAbsoluteTargetVelocity(Direction dir, Double targetVelocity) {
        this.absoluteTargetVelocity = targetVelocity == null ? null : Pair.of(dir, targetVelocity);
    }

    @Override
    public Pair<Direction, Double> mm$getAbsoluteTargetVelocity() {
        return absoluteTargetVelocity;
    }

    @Override
    public void mm$setRelativeTargetVelocity(Double targetVelocity) {
        this.relativeTargetVelocity = targetVelocity;
    }

    @Override
    public Double mm$getRelativeTargetVelocity() {
        return relativeTargetVelocity;
    }

    @Override
    public void mm$setThermalVelocity(double targetVelocity) {
        this.thermalVelocity = targetVelocity;
    }

    @Override
    public void mm$setTargetThermalVelocity(double targetVelocity, AABB searchBox) {
        this.targetThermalVelocity = targetVelocity;
        this.thermalSearchBox = searchBox;
    }

    @Override
    public void mm$setTargetHeight(Double height, Double relSpeed) {
        this.targetHeight = height;
        this.targetHeightSpeed = relSpeed;
    }

    @Override
    public void mm$respawnCheckpoint(int checkpoint) {
        this.respawnCheckpoint = checkpoint;
    }

    @Override
    public int mm$checkpoint() {
        return checkpoint;
    }

    @Override
    public void mm$checkpoint(int value) {
        this.checkpoint = value;
    }

    @Override
    public void mm$addException(BlockPos layerPos) {
        this.exception = layerPos;
    }

    @Override
    public BlockPos mm$getException() {
        return exception;
    }

    @Override
    public void mm$clearPrevAABB() {
        this.prevAABB = null;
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
        this.finishedMap = value;
    }

    @Override
    public void mm$abortBoosts() {
        this.absoluteTargetVelocity = null;
        this.relativeTargetVelocity = null;
        this.thermalVelocity = 0;
        this.targetThermalVelocity = 0;
        this.thermalSearchBox = null;
        this.targetHeight = null;
        this.targetHeightSpeed = null;
    }

    @Override
    public void mm$setColorId(int index) {
        this.colorId = index;
    }

    @Override
    public int mm$getColorId() {
        return colorId;
    }
}
