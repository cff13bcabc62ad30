/*
 * Marks a resource manager as belonging to a minigame server and exposes a stored Throwable.
 */
package dev.jab125.minimega.mod.extension;

public interface MultipackResourceManagerExtension {
    void mm$setMinigameServer();
    boolean mm$isMinigameServer();
    Throwable getT();
}
