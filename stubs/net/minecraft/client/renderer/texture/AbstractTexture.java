// Stand-in for Minecraft's AbstractTexture: a texture the game keeps by id.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    @Override
    public void close() {
    }
}
