// Stand-in for Minecraft's FeatureFlagSet: the experimental features a world enables; the stand-in has none.
package net.minecraft.world.flag;

public record FeatureFlagSet() {
}
