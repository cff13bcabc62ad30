// Stand-in for Fabric API's ServerConfigurationNetworking: configuration-phase payloads on the server.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.GlobalReceivers;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;

public final class ServerConfigurationNetworking {
    private static final GlobalReceivers<ConfigurationPacketHandler<?>> RECEIVERS = new GlobalReceivers<>();

    private ServerConfigurationNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, ConfigurationPacketHandler<T> handler) {
        return RECEIVERS.register(type.id(), handler);
    }

    public static Packet<?> createS2CPacket(CustomPacketPayload payload) {
        return new ClientboundCustomPayloadPacket(payload);
    }

    /** Hands a payload that arrived from a configuring client to its receiver; one with none is dropped. */
    @SuppressWarnings("unchecked")
    public static void receive(ServerConfigurationPacketListenerImpl networkHandler, CustomPacketPayload payload) {
        ConfigurationPacketHandler<CustomPacketPayload> handler = (ConfigurationPacketHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler != null) handler.receive(payload, new Context(networkHandler));
    }

    @FunctionalInterface
    public interface ConfigurationPacketHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(ServerConfigurationPacketListenerImpl networkHandler) {
        public PacketSender responseSender() {
            return networkHandler;
        }
    }
}
