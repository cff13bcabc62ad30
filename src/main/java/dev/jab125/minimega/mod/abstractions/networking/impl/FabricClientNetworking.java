/*
 * Adapts ClientNetworking to the Fabric client API. Each method hands the payload to Fabric's
 * client-to-server packet factory and returns the resulting packet unchanged, keeping no state
 * between calls.
 */
package dev.jab125.minimega.mod.abstractions.networking.impl;

import dev.jab125.minimega.mod.abstractions.networking.ClientNetworking;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class FabricClientNetworking implements ClientNetworking {
    /**
     * Shared instance returned by ClientNetworking.getInstance. It has no fields, so one instance
     * serves every caller.
     */
    public static final FabricClientNetworking FABRIC_CLIENT_NETWORKING = new FabricClientNetworking();

    @Override
    public Packet<?> play(CustomPacketPayload customPayload) {
        // Only builds the packet; the caller still has to send it over the connection.
        return ClientPlayNetworking.createC2SPacket(customPayload);
    }

    @Override
    public Packet<?> configuration(CustomPacketPayload customPayload) {
        return ClientPlayNetworking.createC2SPacket(customPayload);
    }
}
