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
    private final Connection connection;

    public ServerConfigurationPacketListenerImpl(MinecraftServer server, Connection connection, GameProfile gameProfile) {
        this.connection = connection;
        connection.setListener(packet -> {
            if (packet instanceof ServerboundCustomPayloadPacket(CustomPacketPayload payload)) ServerConfigurationNetworking.receive(this, payload);
        });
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
