package dev.jab125.minimega.mod.data;

/**
 * A loaded map: what is shown of it, and its rule and template files.
 */
public record MapData(MapInfo mapInfo, MapVariants mapFile) {
}
