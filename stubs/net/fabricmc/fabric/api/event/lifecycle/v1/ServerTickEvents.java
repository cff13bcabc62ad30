// Stand-in for Fabric API's ServerTickEvents: called at the start of every server tick and the end of every level tick.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public final class ServerTickEvents {
    public static final Event<EndWorldTick> END_WORLD_TICK = Event.create(listeners -> level -> listeners.forEach(l -> l.onEndTick(level)));

    public static final Event<StartTick> START_SERVER_TICK = Event.create(listeners -> server -> listeners.forEach(l -> l.onStartTick(server)));

    private ServerTickEvents() {
    }

    @FunctionalInterface
    public interface EndWorldTick {
        void onEndTick(ServerLevel level);
    }

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(MinecraftServer server);
    }
}
