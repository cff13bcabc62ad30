/*
 * Maps each constant to a class_2350 value plus two flags, omni and special, exposed through
 * read-only getters. The instances are fixed at construction and never change.
 */
package dev.jab125.minimega.util;

import net.minecraft.class_2350;

public enum SpeedDirection {
    /**
     * STATIC and NATURAL are the only special constants, and both use field_11036; NATURAL alone
     * of the two is also omni.
     */
    STATIC(class_2350.field_11036, false, true),
    NATURAL(class_2350.field_11036, true, true),
    NORTH(class_2350.field_11043, false),
    SOUTH(class_2350.field_11035, false),
    EAST(class_2350.field_11034, false),
    WEST(class_2350.field_11039, false),
    OMNI_NORTH(class_2350.field_11043, true),
    OMNI_SOUTH(class_2350.field_11035, true),
    OMNI_EAST(class_2350.field_11034, true),
    OMNI_WEST(class_2350.field_11039, true);

    private final class_2350 direction;
    private final boolean omni;
    private final boolean special;

    /**
     * Non-special constants use this form, which passes special as false to the three-argument
     * constructor.
     */
    SpeedDirection(class_2350 direction, boolean omni) {
        this(direction, omni, false);

    }

    SpeedDirection(class_2350 direction, boolean omni, boolean special) {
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

    public class_2350 getDirection() {
        return direction;
    }
}
