// Stand-in for Fabric API's ServerConfigurationNetworking: configuration-phase payloads on the server.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.impl.networking.GlobalReceivers;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;

public final class ServerConfigurationNetworking {
    private static final GlobalReceivers<ConfigurationPacketHandler<?>> RECEIVERS = new GlobalReceivers<>();
    private static final Map<ServerConfigurationPacketListenerImpl, GlobalReceivers<ConfigurationPacketHandler<?>>> CONNECTION_RECEIVERS = Collections.synchronizedMap(new WeakHashMap<>());

    private ServerConfigurationNetworking() {
    }

    /**
     * Fabric API throws when the type has no codec registered in PayloadTypeRegistry for this
     * phase and direction; this stub accepts any type.
     */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, ConfigurationPacketHandler<T> handler) {
        return RECEIVERS.register(type.id(), handler);
    }

    /** A receiver for one connection only; false when that connection already has one for the type. */
    public static <T extends CustomPacketPayload> boolean registerReceiver(ServerConfigurationPacketListenerImpl packetListener, CustomPacketPayload.Type<T> type, ConfigurationPacketHandler<T> handler) {
        return CONNECTION_RECEIVERS.computeIfAbsent(packetListener, listener -> new GlobalReceivers<>()).register(type.id(), handler);
    }

    public static Packet<?> createS2CPacket(CustomPacketPayload payload) {
        return new ClientboundCustomPayloadPacket(payload);
    }

    /**
     * Hands a payload that arrived from a configuring client to its receiver, the connection's own
     * before a global one; one with none is dropped.
     */
    @SuppressWarnings("unchecked")
    public static void receive(ServerConfigurationPacketListenerImpl networkHandler, MinecraftServer server, CustomPacketPayload payload) {
        GlobalReceivers<ConfigurationPacketHandler<?>> own = CONNECTION_RECEIVERS.get(networkHandler);
        ConfigurationPacketHandler<CustomPacketPayload> handler = (ConfigurationPacketHandler<CustomPacketPayload>) (own != null && own.has(payload.type().id()) ? own.get(payload.type().id()) : RECEIVERS.get(payload.type().id()));
        if (handler != null) handler.receive(payload, new Context(server, networkHandler));
    }

    @FunctionalInterface
    public interface ConfigurationPacketHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(MinecraftServer server, ServerConfigurationPacketListenerImpl networkHandler) {
        public PacketSender responseSender() {
            return networkHandler;
        }
    }
}
