// Stand-in for Minecraft's Difficulty: how hard a world is.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD
}
