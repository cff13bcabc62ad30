// Stand-in for Minecraft's ServerConnectionListener: the server's open connections, ticked with the server.
package net.minecraft.server.network;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;

import org.jspecify.annotations.Nullable;

public class ServerConnectionListener {
    /** The servers of this process that listen, by "host:port"; a client connects to them in memory. */
    private static final Map<String, MinecraftServer> LISTENING = new ConcurrentHashMap<>();
    private final MinecraftServer server;
    private final List<Connection> connections = new ArrayList<>();

    public ServerConnectionListener(MinecraftServer server) {
        this.server = server;
    }

    /** Listens at the address (null: this machine's loopback) and port, for clients of this process. */
    public void startTcpServerListener(@Nullable InetAddress address, int port) throws IOException {
        String key = (address == null ? InetAddress.getLoopbackAddress() : address).getHostAddress() + ":" + port;
        if (LISTENING.putIfAbsent(key, server) != null) throw new BindException("Address already in use: " + key);
    }

    /** The server of this process listening at host and port, or null. */
    @Nullable
    public static MinecraftServer listeningAt(String host, int port) {
        try {
            return LISTENING.get(InetAddress.getByName(host).getHostAddress() + ":" + port);
        } catch (IOException e) {
            return null;
        }
    }

    public List<Connection> getConnections() {
        return connections;
    }

    /** Ticks each open connection and drops the ended ones. */
    public void tick() {
        for (Connection connection : List.copyOf(connections)) {
            if (connection.isConnected()) connection.tick();
            else connections.remove(connection);
        }
    }
}
