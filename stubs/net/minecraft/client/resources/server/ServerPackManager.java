// Stand-in for Minecraft's ServerPackManager: the stack of server resource packs: pushed packs are downloaded, then the downloaded ones in the stack are applied with a reload. The stand-in fetches nothing: a pack counts as downloaded once its download step has run.
package net.minecraft.client.resources.server;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public class ServerPackManager {
    private final Runnable reloadResources;
    private final Map<UUID, URL> stack = new LinkedHashMap<>();
    private final Map<UUID, CompletableFuture<Void>> downloaded = new HashMap<>();
    private List<UUID> applied = List.of();
    private boolean allowed;

    /** reloadResources reloads the client's resources with the applied packs. */
    public ServerPackManager(Runnable reloadResources) {
        this.reloadResources = reloadResources;
    }

    public void allowServerPacks() {
        allowed = true;
    }

    public void pushPack(UUID id, URL url, String hash) {
        stack.put(id, url);
    }

    public void popPack(UUID id) {
        stack.remove(id);
    }

    public void popAll() {
        stack.clear();
    }

    /** Completes once the pack has been downloaded. */
    CompletableFuture<Void> feedback(UUID id) {
        return downloaded.computeIfAbsent(id, key -> new CompletableFuture<>());
    }

    /** One update: the pushed packs are downloaded, then the resources reload with them. */
    public void tick() {
        downloadPending();
        applyDownloaded();
    }

    private void downloadPending() {
        if (!allowed) return;
        for (UUID id : stack.keySet()) feedback(id).complete(null);
    }

    private void applyDownloaded() {
        List<UUID> ready = new ArrayList<>();
        for (UUID id : stack.keySet()) if (feedback(id).isDone()) ready.add(id);
        applied = List.copyOf(ready);
        reloadResources.run();
    }

    /** The packs the resources were last reloaded with. */
    public List<UUID> getApplied() {
        return applied;
    }
}
