package dev.jab125.minimega.mod.block;

/**
 * A block ModBlocks makes but leaves out of the block registry: it is never placed in a level, and
 * only stands behind what the mod builds from it, such as a block entity type.
 */
public interface UnregisteredBlock {
}
