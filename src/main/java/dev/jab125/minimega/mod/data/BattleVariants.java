package dev.jab125.minimega.mod.data;

/**
 * A Battle map's sizes, picked by player count.
 */
public record BattleVariants(MapVariant small, MapVariant large, MapVariant huge) implements MapVariants {
}
