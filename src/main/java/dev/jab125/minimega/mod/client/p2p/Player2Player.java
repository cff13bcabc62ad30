package dev.jab125.minimega.mod.client.p2p;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.client.p2p.matchmaking.MatchmakingClient;
import dev.jab125.minimega.mod.client.p2p.upnp.UPnP;
import dev.jab125.minimega.mod.extension.MinecraftServerExtension;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.HttpUtil;

/**
 * Hosts the owner's singleplayer world online: opens it to others, has the router map its port
 * (or takes the ports forwarded by hand in noforwarding.txt), gives the server its address and
 * hands it to the matchmaking client, whose advertisement the server's tick sends.
 */
public class Player2Player {
    /**
     * Completes with the address others reach the world at. Fails without a matchmaking client,
     * for a world that is not singleplayer or is already open, and when the router maps no port or
     * gives no external address.
     */
    public static CompletableFuture<Component> hostWorldToTheWorldWideWeb(MinecraftServer server) {
        MatchmakingClient matchmakingClient = MinimegaClient.matchmakingClient;
        if (matchmakingClient == null) return CompletableFuture.failedFuture(new IllegalStateException("No matchmaking client!"));
        if (!(server instanceof IntegratedServer integratedServer) || integratedServer.isPublished()) {
            return CompletableFuture.failedFuture(new IllegalStateException("Only a singleplayer world that is not open yet can be hosted"));
        }
        int internalPort = MinimegaClient.internalPort != null ? MinimegaClient.internalPort : HttpUtil.getAvailablePort();
        if (!integratedServer.publishServer(null, false, internalPort)) {
            return CompletableFuture.failedFuture(new IOException("Failed to open the world on port " + internalPort));
        }
        return MatchmakingClient.async(() -> {
            int externalPort;
            if (MinimegaClient.externalPort != null) {
                externalPort = MinimegaClient.externalPort;
            } else if (UPnP.openPortTCP(internalPort)) {
                externalPort = internalPort;
            } else {
                throw new CompletionException(new IOException("The router mapped no TCP port " + internalPort));
            }
            String ip = UPnP.getExternalIP();
            if (ip == null) throw new CompletionException(new IOException("The router gave no external address"));
            ((MinecraftServerExtension) server).mm$setMMIP(ip, externalPort);
            matchmakingClient.setHostedServer(server);
            return Component.literal(ip + ":" + externalPort);
        });
    }
}
