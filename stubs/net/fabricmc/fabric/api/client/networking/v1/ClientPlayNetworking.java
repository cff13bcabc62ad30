// Stand-in for Fabric API's ClientPlayNetworking: play-phase payloads on the client.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.impl.networking.GlobalReceivers;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private static final GlobalReceivers<PlayPayloadHandler<?>> RECEIVERS = new GlobalReceivers<>();

    private ClientPlayNetworking() {
    }

    public static Packet<?> createC2SPacket(CustomPacketPayload payload) {
        return new ServerboundCustomPayloadPacket(payload);
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.register(type.id(), handler);
    }

    /** Whether the client has a receiver for the payload type. */
    public static boolean canReceive(CustomPacketPayload.Type<?> type) {
        return RECEIVERS.has(type.id());
    }

    /** Hands a payload that arrived from the server to its receiver; one with none is dropped. */
    @SuppressWarnings("unchecked")
    public static void receive(Minecraft client, PacketSender responseSender, CustomPacketPayload payload) {
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler != null) handler.receive(payload, new Context(client, client.player, responseSender));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client, LocalPlayer player, PacketSender responseSender) {
    }
}
