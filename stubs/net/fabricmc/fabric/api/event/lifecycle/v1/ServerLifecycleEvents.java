// Stand-in for Fabric API's ServerLifecycleEvents: fired as a stand-in server starts (before its level loads), after a data reload and as it stops.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Holds only three lifecycle events; Fabric API's class also has others, among them
 * SERVER_STARTED, SERVER_STOPPED and START_DATA_PACK_RELOAD.
 */
public final class ServerLifecycleEvents {
    public static final Event<ServerStarting> SERVER_STARTING = Event.create(listeners -> server -> listeners.forEach(l -> l.onServerStarting(server)));

    public static final Event<ServerStopping> SERVER_STOPPING = Event.create(listeners -> server -> listeners.forEach(l -> l.onServerStopping(server)));

    public static final Event<EndDataPackReload> END_DATA_PACK_RELOAD = Event.create(listeners -> (server, resourceManager, success) -> listeners.forEach(l -> l.endDataPackReload(server, resourceManager, success)));

    private ServerLifecycleEvents() {
    }

    @FunctionalInterface
    public interface EndDataPackReload {
        void endDataPackReload(MinecraftServer server, ResourceManager resourceManager, boolean success);
    }

    @FunctionalInterface
    public interface ServerStarting {
        void onServerStarting(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }
}
