// Stand-in for Fabric API's ClientPlayNetworking: play-phase payloads on the client.
package net.fabricmc.fabric.api.client.networking.v1;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    public static Packet<?> createC2SPacket(CustomPacketPayload payload) {
        return new ServerboundCustomPayloadPacket(payload);
    }
}
