// Stand-in for Minecraft's Explosion: an explosion going off in a level.
package net.minecraft.world.level;

public interface Explosion {
}
