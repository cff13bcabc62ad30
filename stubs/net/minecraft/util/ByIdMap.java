// Stand-in for Minecraft's ByIdMap: looks values up by a dense int id.
package net.minecraft.util;

import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

public final class ByIdMap {
    private ByIdMap() {
    }

    /** Ids must run 0..n-1 over the values; an id outside that range is handled by the strategy. */
    public static <T> IntFunction<T> continuous(ToIntFunction<T> idGetter, T[] values, OutOfBoundsStrategy strategy) {
        Object[] byId = new Object[values.length];
        for (T value : values) {
            int id = idGetter.applyAsInt(value);
            if (id < 0 || id >= values.length || byId[id] != null) throw new IllegalArgumentException("Ids are not continuous: " + id);
            byId[id] = value;
        }
        @SuppressWarnings("unchecked") T[] table = (T[]) byId;
        return id -> {
            if (id >= 0 && id < table.length) return table[id];
            return switch (strategy) {
                case ZERO -> table[0];
                case WRAP -> table[Math.floorMod(id, table.length)];
                case CLAMP -> table[id < 0 ? 0 : table.length - 1];
            };
        };
    }

    public enum OutOfBoundsStrategy {
        ZERO,
        WRAP,
        CLAMP
    }
}
