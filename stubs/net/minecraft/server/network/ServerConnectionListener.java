// Stand-in for Minecraft's ServerConnectionListener: the server's open connections, ticked with the server.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.Connection;

public class ServerConnectionListener {
    private final List<Connection> connections = new ArrayList<>();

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
