// Stand-in for Minecraft's ServerGamePacketListenerImpl: a playing player's side of the connection on the server.
package net.minecraft.server.network;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.Connection;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.entity.Entity;

/**
 * Routes four kinds of play packets to the player and drops every other one, where Minecraft's
 * listener has a handler for each serverbound play packet.
 */
public class ServerGamePacketListenerImpl implements PacketSender {
    private final MinecraftServer server;
    private final Connection connection;
    public ServerPlayer player;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        this.server = server;
        this.connection = connection;
        this.player = player;
        player.connection = this;
        connection.setProtocol(ConnectionProtocol.PLAY);
        connection.setListener(packet -> {
            switch (packet) {
                case ServerboundCustomPayloadPacket(CustomPacketPayload payload) -> ServerPlayNetworking.receive(this.player, payload);
                case ServerboundClientCommandPacket command -> handleClientCommand(command);
                case ServerboundChatCommandPacket(String command) -> server.getCommands().performPrefixedCommand(this.player.createCommandSourceStack(), command);
                case ServerboundMovePlayerPacket move -> handleMovePlayer(move);
                default -> {
                }
            }
        });
    }

    @Override
    public Packet<?> createPacket(CustomPacketPayload payload) {
        return new ClientboundCustomPayloadPacket(payload);
    }

    @Override
    public void sendPacket(Packet<?> packet) {
        send(packet);
    }

    public void send(Packet<?> packet) {
        connection.send(packet);
    }

    @Override
    public void disconnect(Component reason) {
        server.getPlayerList().remove(player);
        connection.disconnect(reason);
    }

    /** The client has moved its player to the packet's place: the server moves the player there. */
    public void handleMovePlayer(ServerboundMovePlayerPacket packet) {
        // The player is moved by the difference to the packet's place with no checks, unlike
        // Minecraft, which rejects moves that are too fast or wrong.
        player.move(MoverType.PLAYER, new Vec3(packet.x() - player.position().x(), packet.y() - player.position().y(), packet.z() - player.position().z()));
    }

    /** A dead or removed player is replaced by a new player entity for the same account, through the player list. */
    public void handleClientCommand(ServerboundClientCommandPacket packet) {
        if (packet.action() == ServerboundClientCommandPacket.Action.PERFORM_RESPAWN && (player.isRemoved() || player.isDeadOrDying())) {
            player = server.getPlayerList().respawn(player, false, Entity.RemovalReason.KILLED);
        }
    }
}
