package dev.jab125.minimega.extension;

import dev.jab125.minimega.util.MinigameData;

import org.jetbrains.annotations.Nullable;

public interface MinecraftServerExtension {
    void mm$setMMIP(String IP, int port);

    String mm$getIp();

    int mm$getPort();

    void mm$clearMMIP();

    boolean mm$p2p();

    /**
     * May return null, so callers must check before using the data.
     */
    @Nullable
    MinigameData mm$getData();

    void mm$setData(MinigameData data);
}
