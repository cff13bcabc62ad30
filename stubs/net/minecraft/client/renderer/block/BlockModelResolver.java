// Stand-in for Minecraft's block model resolver: finds the model a block state is drawn with; the stand-in has no models.
package net.minecraft.client.renderer.block;

public class BlockModelResolver {
}
