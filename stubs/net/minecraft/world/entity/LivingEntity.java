// Stand-in for Minecraft's LivingEntity: an entity with health, effects and elytra flight.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health = getMaxHealth();
    private final Set<String> effects = new HashSet<>();
    private boolean fallFlying;

    protected LivingEntity(UUID uuid, Level level) {
        super(uuid, level);
    }

    public float getMaxHealth() {
        return 20;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0, getMaxHealth());
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && !isDeadOrDying();
    }

    public boolean removeAllEffects() {
        boolean had = !effects.isEmpty();
        effects.clear();
        return had;
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public void startFallFlying() {
        fallFlying = true;
    }

    /** Starts elytra flight when the entity is alive and not already flying. */
    public boolean tryToStartFallFlying() {
        if (fallFlying || !isAlive()) return false;
        startFallFlying();
        return true;
    }
}
