// Stand-in for Minecraft's ClientConfigurationPacketListenerImpl: the client's end of a connection while the server configures it; when the server finishes configuration it answers that it has finished too, and when the connection moves to play, the play listener takes over.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.PacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.configuration.ClientboundFinishConfigurationPacket;
import net.minecraft.network.protocol.configuration.ServerboundFinishConfigurationPacket;

public class ClientConfigurationPacketListenerImpl implements PacketListener, PacketSender {
    private final Minecraft minecraft;
    private final Connection connection;
    private final GameProfile gameProfile;

    public ClientConfigurationPacketListenerImpl(Minecraft minecraft, Connection connection, GameProfile gameProfile) {
        this.minecraft = minecraft;
        this.connection = connection;
        this.gameProfile = gameProfile;
        connection.setListener(this);
    }

    @Override
    public void handlePacket(Packet<?> packet) {
        switch (packet) {
            case ClientboundCustomPayloadPacket(CustomPacketPayload payload) -> ClientConfigurationNetworking.receive(minecraft, this, payload);
            case ClientboundFinishConfigurationPacket finish -> connection.send(ServerboundFinishConfigurationPacket.INSTANCE);
            // Every other configuration packet is ignored here, while Minecraft also handles
            // registries, tags, known packs and resource packs.
            default -> {
            }
        }
    }

    @Override
    public void onProtocolChange(ConnectionProtocol protocol) {
        if (protocol == ConnectionProtocol.PLAY) new ClientPacketListener(minecraft, connection, gameProfile);
    }

    @Override
    public Packet<?> createPacket(CustomPacketPayload payload) {
        return new ServerboundCustomPayloadPacket(payload);
    }

    @Override
    public void sendPacket(Packet<?> packet) {
        connection.send(packet);
    }

    @Override
    public void disconnect(Component reason) {
        connection.disconnect(reason);
    }
}
