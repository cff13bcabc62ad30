// Stand-in for Minecraft's Painting: a picture hanging on the face of a block.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Rotation;

public class Painting extends BlockAttachedEntity {
    private Direction direction;

    public Painting(Level level, BlockPos pos, Direction direction) {
        super(level, pos);
        this.direction = direction;
    }

    public Direction getDirection() {
        return direction;
    }

    /** It hangs facing direction, so it needs a block behind it. */
    @Override
    public boolean survives() {
        return !level().getBlockState(pos.relative(direction.getOpposite())).isAir();
    }

    /** Turns the way it faces; returns the new facing in degrees. */
    public float rotate(Rotation rotation) {
        this.direction = rotation.rotate(direction);
        return switch (direction) {
            case SOUTH -> 0;
            case WEST -> 90;
            case NORTH -> 180;
            case EAST -> 270;
            default -> 0;
        };
    }
}
