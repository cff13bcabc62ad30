// Stand-in for Fabric API's ServerConfigurationConnectionEvents: called when the server starts configuring a joining client.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;

public final class ServerConfigurationConnectionEvents {
    /** Fired during vanilla configuration, before its own tasks are queued; listeners add their tasks here. */
    public static final Event<Configure> CONFIGURE = Event.create(listeners -> (packetListener, server) -> listeners.forEach(l -> l.onSendConfiguration(packetListener, server)));

    private ServerConfigurationConnectionEvents() {
    }

    @FunctionalInterface
    public interface Configure {
        void onSendConfiguration(ServerConfigurationPacketListenerImpl packetListener, MinecraftServer server);
    }
}
