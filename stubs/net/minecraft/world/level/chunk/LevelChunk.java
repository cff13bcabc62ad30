// Stand-in for Minecraft's LevelChunk: a chunk of a loaded level; the stand-in client loads none.
package net.minecraft.world.level.chunk;

public class LevelChunk {
}
