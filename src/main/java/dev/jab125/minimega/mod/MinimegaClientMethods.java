/*
 * Replaceable static suppliers for client-side state; by default they return null and false.
 */
package dev.jab125.minimega.mod;

import dev.jab125.minimega.grf.element.__ROOT__;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

public class MinimegaClientMethods {
    public static Supplier<__ROOT__> currentDimensionGrf = () -> null;
    public static BooleanSupplier leaderboardsCounted = () -> false;
}
