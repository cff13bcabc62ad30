package dev.jab125.minimega.mod.extension;

import dev.jab125.minimega.mod.util.joindata.CreateOrJoin;

/**
 * The joining choice the client answered during configuration, kept on the task that spawns the
 * player; null when the client gave none.
 */
public interface PrepareSpawnTaskExtension {
    CreateOrJoin mm$getMinigameData();

    void mm$setMinigameData(CreateOrJoin choice);
}
