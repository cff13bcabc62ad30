// Stand-in for Minecraft's BlockAttachedEntity: an entity fixed to a block, gone once it can no longer stay there.
package net.minecraft.world.entity.decoration;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public abstract class BlockAttachedEntity extends Entity {
    protected BlockPos pos;

    protected BlockAttachedEntity(Level level, BlockPos pos) {
        super(UUID.randomUUID(), level);
        this.pos = pos;
    }

    public abstract boolean survives();

    /** An entity that cannot stay where it hangs is removed. */
    public void tick() {
        if (!isRemoved() && !survives()) setRemoved();
    }
}
