/*
 * Enumerates speed directions, each pairing a Minecraft Direction with an omni flag and a special
 * flag. STATIC and NATURAL are the only special constants, and both carry Direction.UP. The others
 * name a horizontal direction, and the OMNI_ variants differ only in having omni set to true.
 */
package dev.jab125.minimega.grf.element;

import net.minecraft.core.Direction;

public enum SpeedDirection {
    STATIC(Direction.UP, false, true),
    NATURAL(Direction.UP, true, true),
    NORTH(Direction.NORTH, false),
    SOUTH(Direction.SOUTH, false),
    EAST(Direction.EAST, false),
    WEST(Direction.WEST, false),
    OMNI_NORTH(Direction.NORTH, true),
    OMNI_SOUTH(Direction.SOUTH, true),
    OMNI_EAST(Direction.EAST, true),
    OMNI_WEST(Direction.WEST, true);
    ;
    private final boolean omni;
    private final Direction direction;
    private final boolean special;
    /**
     * Two-argument form used by the eight horizontal constants; it sets special to false.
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
