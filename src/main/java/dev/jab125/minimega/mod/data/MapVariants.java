package dev.jab125.minimega.mod.data;

/**
 * The files of a map: one pair, or one per size for Battle.
 */
public sealed interface MapVariants permits NormalVariants, BattleVariants {
}
