// Stand-in for Fabric API's ServerPlayerEvents: fired by the stand-in player list when a player joins.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayerEvents {
    public static final Event<Join> JOIN = Event.create(listeners -> player -> listeners.forEach(l -> l.onJoin(player)));

    private ServerPlayerEvents() {
    }

    @FunctionalInterface
    public interface Join {
        void onJoin(ServerPlayer player);
    }
}
