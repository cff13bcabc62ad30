package dev.jab125.minimega.mod.client.p2p;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

/**
 * Placeholder until online hosting comes into the build.
 */
public class Player2Player {
    /** Hosting is not built yet, so the future fails. */
    public static CompletableFuture<Component> hostWorldToTheWorldWideWeb(MinecraftServer server) {
        return CompletableFuture.failedFuture(new UnsupportedOperationException("Online hosting is not built yet"));
    }
}
