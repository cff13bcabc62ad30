// Stand-in for Minecraft's ClientConfigurationPacketListenerImpl: a client's end of a connection while the server configures it; no game client stands behind it.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.network.Connection;
import net.minecraft.network.PacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.configuration.ClientboundFinishConfigurationPacket;
import net.minecraft.network.protocol.configuration.ServerboundFinishConfigurationPacket;

public class ClientConfigurationPacketListenerImpl implements PacketListener, PacketSender {
    private final Connection connection;
    private boolean configured;

    public ClientConfigurationPacketListenerImpl(Connection connection) {
        this.connection = connection;
        connection.setListener(this);
    }

    /**
     * Mod payloads go to the receivers registered with ClientConfigurationNetworking; when the
     * server finishes configuration the client answers that it has finished too. Packets of the
     * play phase that follows reach no client code here.
     */
    @Override
    public void handlePacket(Packet<?> packet) {
        switch (packet) {
            case ClientboundCustomPayloadPacket(CustomPacketPayload payload) when !configured -> ClientConfigurationNetworking.receive(this, payload);
            case ClientboundFinishConfigurationPacket finish -> {
                configured = true;
                connection.send(ServerboundFinishConfigurationPacket.INSTANCE);
            }
            default -> {
            }
        }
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
