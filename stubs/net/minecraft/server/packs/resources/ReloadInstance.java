// Stand-in for Minecraft's ReloadInstance: a resource reload in progress.
package net.minecraft.server.packs.resources;

public interface ReloadInstance {
    float getActualProgress();

    boolean isDone();

    void checkExceptions();
}
