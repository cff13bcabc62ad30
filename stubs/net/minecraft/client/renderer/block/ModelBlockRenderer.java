// Stand-in for Minecraft's ModelBlockRenderer: draws block models; the stand-in draws nothing.
package net.minecraft.client.renderer.block;

public class ModelBlockRenderer {
}
