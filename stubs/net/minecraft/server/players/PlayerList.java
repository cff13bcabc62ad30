// Stand-in for Minecraft's PlayerList: the players on a server, how they join and respawn, and what is broadcast to them.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final int maxPlayers;

    public PlayerList(MinecraftServer server, int maxPlayers) {
        this.server = server;
        this.maxPlayers = maxPlayers;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    /** The stand-in server keeps no player files, so no player has saved data. */
    public Optional<CompoundTag> loadPlayerData(NameAndId nameAndId) {
        return Optional.empty();
    }

    /** Puts a joined player's connection into play, and the player in its level and on this list. */
    public void placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        new ServerGamePacketListenerImpl(server, connection, player, cookie);
        players.add(player);
        player.level().players().add(player);
        player.connection.send(new ClientboundLoginPacket(player.createCommonSpawnInfo(player.level())));
        ServerPlayerEvents.JOIN.invoker().onJoin(player);
    }

    /**
     * Replaces the player by a new entity for the same account, with what restoreFrom carries
     * over, at the respawn place the old one finds, on the same connection.
     */
    public ServerPlayer respawn(ServerPlayer serverPlayer, boolean keepEverything, Entity.RemovalReason reason) {
        remove(serverPlayer);
        TeleportTransition teleportTransition = serverPlayer.findRespawnPositionAndUseSpawnBlock(!keepEverything, TeleportTransition.DO_NOTHING);
        ServerLevel level = teleportTransition.newLevel();
        ServerPlayer newPlayer = new ServerPlayer(server, level, serverPlayer.getGameProfile(), serverPlayer.clientInformation());
        newPlayer.connection = serverPlayer.connection;
        newPlayer.restoreFrom(serverPlayer, keepEverything);
        Vec3 position = teleportTransition.position();
        newPlayer.snapTo(position, teleportTransition.yRot(), teleportTransition.xRot());
        newPlayer.connection.player = newPlayer;
        players.add(newPlayer);
        level.players().add(newPlayer);
        return newPlayer;
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
        player.level().players().remove(player);
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer player : players) player.connection.send(new ClientboundSystemChatPacket(message, overlay));
    }

    /** The stand-in has no chat signing: every player gets the message as its chat type shows it. */
    public void broadcastChatMessage(PlayerChatMessage message, Predicate<ServerPlayer> shouldFilterMessageTo, ServerPlayer sender, ChatType.Bound boundChatType) {
        for (ServerPlayer player : players) player.connection.send(new ClientboundSystemChatPacket(boundChatType.decorate(message.decoratedContent()), false));
    }
}
