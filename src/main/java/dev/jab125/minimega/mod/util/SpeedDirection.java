/*
 * Pairs each speed mode with a world direction and two flags, omni and special, which the getters
 * expose.
 */
package dev.jab125.minimega.mod.util;

import net.minecraft.core.Direction;

public enum SpeedDirection  {
    /**
     * STATIC and NATURAL are the only constants marked special. Both use UP as their direction and
     * differ only in omni.
     */
    STATIC(Direction.UP, false, true),
    NATURAL(Direction.UP, true, true),
    NORTH(Direction.NORTH, false),
    SOUTH(Direction.SOUTH, false),
    EAST(Direction.EAST, false),
    WEST(Direction.WEST, false),
    OMNI_NORTH(Direction.NORTH, true),
    OMNI_SOUTH(Direction.SOUTH, true),
    OMNI_EAST(Direction.EAST, true),
    OMNI_WEST(Direction.WEST, true),
    ;

    private final boolean omni;
    private final Direction direction;
    private final boolean special;

    /**
     * Leaves special false, so each of the eight directional constants is non-special.
     */
    SpeedDirection(Direction direction, boolean omni) {
        this(direction, omni, false);
    }

    SpeedDirection(Direction direction, boolean omni, boolean special) {
        this.direction = direction;
        this.omni = omni;
        this.special = special;
    }

    public boolean isOmni() {
        return omni;
    }

    public boolean isSpecial() {
        return special;
    }

    public Direction getDirection() {
        return direction;
    }
}
