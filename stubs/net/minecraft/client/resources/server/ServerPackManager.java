// Stand-in for Minecraft's ServerPackManager: the stack of server resource packs: pushed packs are downloaded from their address (and checked against their SHA-1 hash, when one is given), then the downloaded ones in the stack are applied with a reload.
package net.minecraft.client.resources.server;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public class ServerPackManager {
    private final Runnable reloadResources;
    private final Map<UUID, URL> stack = new LinkedHashMap<>();
    private final Map<UUID, String> hashes = new HashMap<>();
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
        hashes.put(id, hash);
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

    /** Fetches each pushed pack not fetched yet; one that cannot be had, or has another hash, fails. */
    private void downloadPending() {
        if (!allowed) return;
        for (Map.Entry<UUID, URL> pack : stack.entrySet()) {
            CompletableFuture<Void> feedback = feedback(pack.getKey());
            if (feedback.isDone()) continue;
            try (InputStream in = pack.getValue().openStream()) {
                String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(in.readAllBytes()));
                String expected = hashes.get(pack.getKey());
                if (expected == null || expected.isEmpty() || expected.equalsIgnoreCase(hash)) feedback.complete(null);
                else feedback.completeExceptionally(new IOException("Pack " + pack.getValue() + " has hash " + hash + ", not " + expected));
            } catch (IOException | NoSuchAlgorithmException e) {
                feedback.completeExceptionally(e);
            }
        }
    }

    private void applyDownloaded() {
        List<UUID> ready = new ArrayList<>();
        for (UUID id : stack.keySet()) if (feedback(id).isDone() && !feedback(id).isCompletedExceptionally()) ready.add(id);
        applied = List.copyOf(ready);
        reloadResources.run();
    }

    /** The packs the resources were last reloaded with. */
    public List<UUID> getApplied() {
        return applied;
    }
}
