// Stand-in for Minecraft's StructureManager: the structures of a level; the stand-in levels have none.
package net.minecraft.world.level;

public final class StructureManager {
}
