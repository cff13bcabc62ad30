/*
 * Holds the one map file of a map that has no Battle sizes.
 */
package dev.jab125.minimega.mod.data;

public record NormalVariants(MapVariant map) implements MapVariants {
}
