package dev.jab125.minimega.util;

import java.util.function.Predicate;

import net.minecraft.class_1309;

public class MinecraftClientQuarantine {
    /**
     * Both predicates answer false for every entity until reassigned, since these public static
     * fields are mutable.
     */
    public static Predicate<class_1309> isClientEntity = (req) -> false;
    public static Predicate<class_1309> isClientEntityIntegratedServerPerspective = (req) -> false;
}
