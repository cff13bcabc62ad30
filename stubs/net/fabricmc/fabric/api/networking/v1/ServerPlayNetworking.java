// Stand-in for Fabric API's ServerPlayNetworking: play-phase payloads on the server.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.impl.networking.GlobalReceivers;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final GlobalReceivers<PlayPayloadHandler<?>> RECEIVERS = new GlobalReceivers<>();

    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.register(type.id(), handler);
    }

    public static Packet<?> createS2CPacket(CustomPacketPayload payload) {
        return new ClientboundCustomPayloadPacket(payload);
    }

    public static Packet<?> createClientboundPacket(CustomPacketPayload payload) {
        return createS2CPacket(payload);
    }

    /** Whether the player's client has a receiver for the type; client and server share this process. */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        // The player argument is ignored here: the answer is whether this process's client has a
        // receiver for the type, while Fabric API checks the channels that the given player's
        // client announced.
        return ClientPlayNetworking.canReceive(type);
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.send(createS2CPacket(payload));
    }

    /** Hands a payload that arrived from the player's client to its receiver; one with none is dropped. */
    @SuppressWarnings("unchecked")
    public static void receive(ServerPlayer player, CustomPacketPayload payload) {
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler != null) handler.receive(payload, new Context(player));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(ServerPlayer player) {
        public MinecraftServer server() {
            return player.getServer();
        }

        public PacketSender responseSender() {
            return player.connection;
        }
    }
}
