// Stand-in for Minecraft's DownloadedPackSource: the client's server resource packs, kept by its pack manager.
package net.minecraft.client.resources.server;

import java.net.URL;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public class DownloadedPackSource {
    private final ServerPackManager manager;

    public DownloadedPackSource(Runnable reloadResources) {
        this.manager = new ServerPackManager(reloadResources);
    }

    public void allowServerPacks() {
        manager.allowServerPacks();
    }

    public void pushPack(UUID id, URL url, String hash) {
        manager.pushPack(id, url, hash);
    }

    public void popPack(UUID id) {
        manager.popPack(id);
    }

    public void popAll() {
        manager.popAll();
    }

    /** Completes once the pack has been downloaded. */
    public CompletableFuture<Void> waitForPackFeedback(UUID id) {
        return manager.feedback(id);
    }
}
