// Stand-in for Fabric API's ClientConfigurationNetworking: configuration-phase payloads on the client.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.impl.networking.GlobalReceivers;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientConfigurationNetworking {
    private static final GlobalReceivers<ConfigurationPayloadHandler<?>> RECEIVERS = new GlobalReceivers<>();

    private ClientConfigurationNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, ConfigurationPayloadHandler<T> handler) {
        return RECEIVERS.register(type.id(), handler);
    }

    /** Hands a payload that arrived from the server during configuration to its receiver; one with none is dropped. */
    @SuppressWarnings("unchecked")
    public static void receive(Minecraft client, PacketSender responseSender, CustomPacketPayload payload) {
        ConfigurationPayloadHandler<CustomPacketPayload> handler = (ConfigurationPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler != null) handler.receive(payload, new Context(client, responseSender));
    }

    @FunctionalInterface
    public interface ConfigurationPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client, PacketSender responseSender) {
    }
}
