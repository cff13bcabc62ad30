// Stand-in for Minecraft's Projectile: an entity shot or thrown.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    protected Projectile(UUID uuid, Level level) {
        super(uuid, level);
    }
}
