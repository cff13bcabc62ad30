// Stand-in for Minecraft's ServerConfigurationPacketListenerImpl: a joining client's side of the connection on the server, before play.
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationNetworking;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;

public class ServerConfigurationPacketListenerImpl implements PacketSender {
    private final MinecraftServer server;
    private final Connection connection;
    private final GameProfile gameProfile;

    public ServerConfigurationPacketListenerImpl(MinecraftServer server, Connection connection, GameProfile gameProfile) {
        this.server = server;
        this.connection = connection;
        this.gameProfile = gameProfile;
        connection.setListener(packet -> {
            if (packet instanceof ServerboundCustomPayloadPacket(CustomPacketPayload payload)) ServerConfigurationNetworking.receive(this, payload);
        });
    }

    public MinecraftServer getServer() {
        return server;
    }

    public GameProfile getOwner() {
        return gameProfile;
    }

    @Override
    public Packet<?> createPacket(CustomPacketPayload payload) {
        return new ClientboundCustomPayloadPacket(payload);
    }

    @Override
    public void sendPacket(Packet<?> packet) {
        connection.send(packet);
    }

    @Override
    public void disconnect(Component reason) {
        connection.disconnect();
    }
}
