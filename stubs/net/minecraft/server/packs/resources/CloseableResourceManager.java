// Stand-in for Minecraft's CloseableResourceManager: a resource manager that is closed after use.
package net.minecraft.server.packs.resources;

public interface CloseableResourceManager extends ResourceManager, AutoCloseable {
    @Override
    void close();
}
