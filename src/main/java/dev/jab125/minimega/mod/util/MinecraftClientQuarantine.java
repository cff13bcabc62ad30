/*
 * Holds two predicates over LivingEntity that reject every entity by default.
 */
package dev.jab125.minimega.mod.util;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;

public class MinecraftClientQuarantine {
    /**
     * These fields are public and non-final, so other code can assign a real test in place of the
     * default.
     */
    public static Predicate<LivingEntity> isClientEntity = (req) -> false;
    public static Predicate<LivingEntity> isClientEntityIntegratedServerPerspective = (req) -> false;
}
