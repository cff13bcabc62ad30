// Stand-in for Minecraft's Blender: blends new terrain into old; the stand-in levels have no old terrain.
package net.minecraft.world.level.levelgen.blending;

public final class Blender {
    private static final Blender EMPTY = new Blender();

    public static Blender empty() {
        return EMPTY;
    }
}
