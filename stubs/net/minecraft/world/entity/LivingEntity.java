// Stand-in for Minecraft's LivingEntity: an entity with health, effects and elytra flight.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    private float health = getMaxHealth();
    private final Set<String> effects = new HashSet<>();
    private boolean fallFlying;

    protected LivingEntity(UUID uuid, Level level) {
        super(uuid, level);
    }

    /** The stand-in's entities are not told apart by type: a new one gets a random id. */
    protected LivingEntity(EntityType<? extends LivingEntity> entityType, Level level) {
        this(UUID.randomUUID(), level);
    }

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        return 20;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0, getMaxHealth());
    }

    /** A living entity dies rather than vanishing: its health drops to nothing. */
    @Override
    public void kill(ServerLevel level) {
        setHealth(0);
        die(null);
    }

    /** Damage dealt by the game (a fall, a hit, flying into a wall): the entity dies when its health runs out. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isDeadOrDying()) return false;
        actuallyHurt(level, source, amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        setHealth(getHealth() - amount);
    }

    /** Called once the entity has died; the stand-in's entities leave no loot. */
    public void die(@Nullable DamageSource source) {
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
