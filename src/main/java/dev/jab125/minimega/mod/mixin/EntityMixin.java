package dev.jab125.minimega.mod.mixin;

import com.mojang.datafixers.util.Pair;

import dev.jab125.minimega.mod.abstractions.networking.ServerNetworking;
import dev.jab125.minimega.mod.extension.EntityExtension;
import dev.jab125.minimega.mod.networking.payload.S2CCheckpointsRespawnUpdatePayload;
import dev.jab125.minimega.mod.networking.payload.S2CScoreRingCollisionPayload;
import dev.jab125.minimega.mod.networking.payload.S2CStatusPayload;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.SpeedDirection;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * An entity's Glide state: its race progress (checkpoints, finish, colour) and the boosts and
 * thermal lift it is flying with. A player gliding through a race is steered by the thermals it
 * flies through, and what its box sweeps through from one move to the next marks its progress.
 */
@Mixin(Entity.class)
public abstract class EntityMixin implements EntityExtension {
    @Shadow
    public abstract AABB getBoundingBox();

    @Shadow
    public abstract void setDeltaMovement(Vec3 deltaMovement);

    /**
     * Whether the entity was in a thermal on its previous move, so entering one is heard once.
     */
    @Unique
    private boolean inThermal;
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
    public int mm$respawnCheckpoint() {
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

    /**
     * The race a player takes part in while it runs (play and hurry-up), or null.
     */
    @Unique
    private static GlideMinigameController mm$race(Entity entity) {
        if (!(entity instanceof ServerPlayer player) || !(MinigamesController.getMinigameController(player.level()).getController(Minigame.GLIDE) instanceof GlideMinigameController glide)) return null;
        return glide.getStage() == GlideMinigameController.MAINGAME || glide.getStage() == GlideMinigameController.HURRYUP ? glide : null;
    }

    /**
     * A gliding racer takes the boosts of the thermals its box is in, as the speed-boost blocks
     * hand them on: a static thermal lifts to its target height, a natural one rises, an omni one
     * speeds the flight up whichever way it goes, and the others push towards their direction.
     */
    @ModifyVariable(method = "move", at = @At("HEAD"), argsOnly = true)
    private Vec3 mm$boost(Vec3 movement) {
        GlideMinigameController glide = mm$race((Entity) (Object) this);
        if (glide == null || finishedMap || !((ServerPlayer) (Object) this).isFallFlying()) return movement;
        mm$abortBoosts();
        AABB box = getBoundingBox();
        boolean boosted = false;
        for (GlideMinigameController.Thermal thermal : glide.getThermals()) {
            if (!thermal.bounds().intersects(box)) continue;
            boosted = true;
            SpeedDirection direction = thermal.speedDirection();
            if (direction == SpeedDirection.STATIC) {
                mm$setTargetHeight(thermal.speedBoost(), thermal.targetHeight() - (box.minY - thermal.bounds().minY));
            } else if (direction == SpeedDirection.NATURAL) {
                mm$setTargetThermalVelocity(thermal.speedBoost(), thermal.bounds());
            } else if (!direction.isOmni()) {
                mm$setAbsoluteTargetVelocity(direction.getDirection(), thermal.speedBoost());
            } else {
                mm$setRelativeTargetVelocity(thermal.speedBoost());
            }
        }
        if (boosted && !inThermal) {
            ((ServerPlayer) (Object) this).connection.send(ServerNetworking.getInstance().play(new S2CStatusPayload(targetThermalVelocity > 0 || targetHeight != null ? S2CStatusPayload.Status.GLIDE_THERMAL : S2CStatusPayload.Status.GLIDE_BOOST, 0)));
        }
        inThermal = boosted;
        if (!boosted) return movement;
        Vec3 result = movement;
        if (absoluteTargetVelocity != null) {
            Direction direction = absoluteTargetVelocity.getFirst();
            double missing = absoluteTargetVelocity.getSecond() - (result.x() * direction.getStepX() + result.y() * direction.getStepY() + result.z() * direction.getStepZ());
            if (missing > 0) result = result.add(missing * direction.getStepX(), missing * direction.getStepY(), missing * direction.getStepZ());
        }
        if (relativeTargetVelocity != null && result.horizontalDistance() > 0 && result.horizontalDistance() < relativeTargetVelocity) {
            double scale = relativeTargetVelocity / result.horizontalDistance();
            result = new Vec3(result.x() * scale, result.y(), result.z() * scale);
        }
        if (thermalSearchBox != null) {
            thermalVelocity = targetThermalVelocity;
            result = new Vec3(result.x(), Math.max(result.y(), thermalVelocity), result.z());
        }
        if (targetHeight != null) {
            // targetHeight is the speed to climb or sink at, targetHeightSpeed the height still to go.
            result = new Vec3(result.x(), Math.signum(targetHeightSpeed) * Math.min(Math.abs(targetHeightSpeed), targetHeight), result.z());
        }
        setDeltaMovement(result);
        return result;
    }

    /**
     * Checks the box swept from the previous move to this one: the next checkpoint moves the
     * player on (and its respawn point, where the checkpoint has a spawn), an earlier one means the
     * player flies the wrong way, a score ring not yet caught scores, and the finish line, once
     * every checkpoint is reached, finishes the race.
     */
    @Inject(method = "move", at = @At("TAIL"))
    private void mm$sweep(MoverType type, Vec3 movement, CallbackInfo ci) {
        AABB box = getBoundingBox();
        AABB swept = prevAABB == null ? box : prevAABB.minmax(box);
        prevAABB = box;
        GlideMinigameController glide = mm$race((Entity) (Object) this);
        if (glide == null || finishedMap) return;
        ServerPlayer player = (ServerPlayer) (Object) this;
        int lastCheckpoint = checkpoint;
        for (GlideMinigameController.Checkpoint next : glide.getCheckpoints()) {
            if (!swept.intersects(new AABB(next.x0, next.y0, next.z0, next.x1, next.y1, next.z1))) continue;
            if (next.id == checkpoint + 1) {
                checkpoint = next.id;
                // A checkpoint racers respawn at keeps the score they have, for a respawn or a section restart.
                if (next.updatePlayer.isPresent()) {
                    respawnCheckpoint = next.id;
                    glide.getScoreRingTracker().saveSnapshot(player.getUUID());
                }
                player.connection.send(ServerNetworking.getInstance().play(new S2CStatusPayload(S2CStatusPayload.Status.CHECKPOINT, next.id)));
            } else if (next.id < lastCheckpoint) {
                player.connection.send(ServerNetworking.getInstance().play(new S2CStatusPayload(S2CStatusPayload.Status.WRONG_WAY, next.id)));
            }
        }
        for (GlideMinigameController.ScoreRing ring : glide.getScoreRings()) {
            if (ring.getVoxelShape().toAabbs().stream().anyMatch(swept::intersects) && glide.getScoreRingTracker().score(ring, player.getUUID())) {
                S2CScoreRingCollisionPayload hit = new S2CScoreRingCollisionPayload(ring.size.ordinal(), player.getUUID(), glide.getScoreRingTracker().pointsOf(player.getUUID()));
                for (ServerPlayer other : glide.controller.getPlayersFor(player.level())) other.connection.send(ServerNetworking.getInstance().play(hit));
            }
        }
        if (checkpoint != lastCheckpoint) player.connection.send(ServerNetworking.getInstance().play(new S2CCheckpointsRespawnUpdatePayload(player)));
        if (swept.intersects(glide.getFinishLine()) && checkpoint == glide.getCheckpoints().stream().mapToInt(c -> c.id).max().orElse(-1)) {
            glide.finished(player);
        }
    }
}
