// Stand-in for Minecraft's Connection: one end of a link in this process. Mod payloads are encoded with the codec registered for their phase and direction and decoded at the other end.
package net.minecraft.network;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public class Connection {
    private final RegistryAccess registryAccess;
    private Connection peer;
    private ConnectionProtocol protocol = ConnectionProtocol.CONFIGURATION;
    private PacketListener listener = packet -> {
    };
    private boolean connected = true;
    private DisconnectionDetails disconnectionDetails;

    private Connection(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    /** A linked pair, both in the configuration phase. */
    public static LocalPair localPair(RegistryAccess registryAccess) {
        Connection client = new Connection(registryAccess);
        Connection server = new Connection(registryAccess);
        client.peer = server;
        server.peer = client;
        return new LocalPair(client, server);
    }

    public record LocalPair(Connection client, Connection server) {
    }

    /** Moves both ends to the phase. */
    public void setProtocol(ConnectionProtocol protocol) {
        this.protocol = protocol;
        peer.protocol = protocol;
        listener.onProtocolChange(protocol);
        peer.listener.onProtocolChange(protocol);
    }

    public void setListener(PacketListener listener) {
        this.listener = listener;
    }

    public PacketListener getPacketListener() {
        return listener;
    }

    /** Ends the link for both ends, which keep the reason; a link already ended keeps its first reason. */
    public void disconnect(Component reason) {
        if (!connected) return;
        connected = false;
        peer.connected = false;
        disconnectionDetails = new DisconnectionDetails(reason);
        peer.disconnectionDetails = disconnectionDetails;
        listener.onDisconnect();
        peer.listener.onDisconnect();
    }

    public boolean isConnected() {
        return connected;
    }

    public DisconnectionDetails getDisconnectionDetails() {
        return disconnectionDetails;
    }

    /** Runs the listener's tick, when it has one. */
    public void tick() {
        if (listener instanceof TickablePacketListener tickable) tickable.tick();
    }

    public void send(Packet<?> packet) {
        if (!connected) return;
        peer.listener.handlePacket(switch (packet) {
            case ClientboundCustomPayloadPacket(CustomPacketPayload payload) -> new ClientboundCustomPayloadPacket(transfer(payload, PacketFlow.CLIENTBOUND));
            case ServerboundCustomPayloadPacket(CustomPacketPayload payload) -> new ServerboundCustomPayloadPacket(transfer(payload, PacketFlow.SERVERBOUND));
            default -> packet;
        });
    }

    /** Writes the payload's type id and body to bytes, and reads them back as the receiver would. */
    @SuppressWarnings("unchecked")
    private CustomPacketPayload transfer(CustomPacketPayload payload, PacketFlow flow) {
        PayloadTypeRegistry<?> registry = PayloadTypeRegistry.of(protocol, flow);
        FriendlyByteBuf buf = protocol == ConnectionProtocol.PLAY ? new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess) : new FriendlyByteBuf(Unpooled.buffer());
        Identifier id = payload.type().id();
        var typeAndCodec = (CustomPacketPayload.TypeAndCodec<FriendlyByteBuf, CustomPacketPayload>) registry.get(id);
        if (typeAndCodec == null) throw new IllegalStateException("Payload " + id + " is not registered for " + protocol + " " + flow);
        Identifier.STREAM_CODEC.encode(buf, id);
        typeAndCodec.codec().encode(buf, payload);
        Identifier readId = Identifier.STREAM_CODEC.decode(buf);
        var readCodec = (CustomPacketPayload.TypeAndCodec<FriendlyByteBuf, CustomPacketPayload>) registry.get(readId);
        CustomPacketPayload read = readCodec.codec().decode(buf);
        if (buf.isReadable()) throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
        return read;
    }
}
