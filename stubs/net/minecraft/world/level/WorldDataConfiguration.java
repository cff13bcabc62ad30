// Stand-in for Minecraft's WorldDataConfiguration: which data packs a world uses; the stand-in enables every pack.
package net.minecraft.world.level;

public record WorldDataConfiguration() {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration();
}
