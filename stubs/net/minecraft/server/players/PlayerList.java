// Stand-in for Minecraft's PlayerList: the players on a server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    /** Puts a joined player in its level and on this list. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.level().players().add(player);
        ServerPlayerEvents.JOIN.invoker().onJoin(player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
        player.level().players().remove(player);
    }
}
