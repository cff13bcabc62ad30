// Stand-in for Minecraft's Entity: something in a level, with a position, facing and motion.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final UUID uuid;
    protected Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean removed;
    private boolean glowing;
    private int remainingFireTicks;
    private int ticksFrozen;

    protected Entity(UUID uuid, Level level) {
        this.uuid = uuid;
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public Vec3 position() {
        return position;
    }

    /** The box the entity fills: a player's size, 0.6 wide and 1.8 tall, standing at its position. */
    public AABB getBoundingBox() {
        return new AABB(position.x() - 0.3, position.y(), position.z() - 0.3, position.x() + 0.3, position.y() + 1.8, position.z() + 0.3);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    /** Moves the entity by movement; the stand-in has no collisions, so it goes the whole way. */
    public void move(MoverType type, Vec3 movement) {
        this.position = new Vec3(position.x() + movement.x(), position.y() + movement.y(), position.z() + movement.z());
    }

    public void snapTo(Vec3 position, float yRot, float xRot) {
        snapTo(position.x(), position.y(), position.z(), yRot, xRot);
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        this.position = new Vec3(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** Moves the entity to the transition's level, place, facing and motion. */
    public Entity teleport(TeleportTransition transition) {
        changeLevel(transition.newLevel());
        snapTo(transition.position().x(), transition.position().y(), transition.position().z(), transition.yRot(), transition.xRot());
        setDeltaMovement(transition.deltaMovement());
        transition.postTeleportTransition().onTransition(this);
        return this;
    }

    protected void changeLevel(Level newLevel) {
        this.level = newLevel;
    }

    public boolean isRemoved() {
        return removed;
    }

    protected void setRemoved() {
        this.removed = true;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    /** The stand-in has no damage types an entity is immune to: only a removed entity cannot be hurt. */
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return isRemoved();
    }

    public void kill(ServerLevel level) {
        setRemoved();
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isAlive() {
        return !removed;
    }

    public void setGlowingTag(boolean glowing) {
        this.glowing = glowing;
    }

    public void clearFire() {
        this.remainingFireTicks = 0;
    }

    public void clearFreeze() {
        this.ticksFrozen = 0;
    }

    public enum RemovalReason {
        KILLED
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x, position.y, position.z);
    }

    public float getYRot() {
        return yRot;
    }

    /** Eye height of a standing player. */
    public float getEyeHeight() {
        return 1.62F;
    }

    /** The unit vector the entity looks along. */
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
}
