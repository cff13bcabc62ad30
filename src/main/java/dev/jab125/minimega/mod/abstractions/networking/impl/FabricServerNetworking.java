/*
 * Implements ServerNetworking on Fabric by handing each phase to the matching Fabric API call.
 * Play payloads go through ServerPlayNetworking.createS2CPacket and configuration payloads through
 * ServerConfigurationNetworking.createS2CPacket, so both produce server-to-client packets.
 */
package dev.jab125.minimega.mod.abstractions.networking.impl;

import dev.jab125.minimega.mod.abstractions.networking.ServerNetworking;

import net.fabricmc.fabric.api.networking.v1.ServerConfigurationNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class FabricServerNetworking implements ServerNetworking {
    /**
     * The class has no fields, so this shared instance can serve any caller.
     */
    public static final FabricServerNetworking FABRIC_SERVER_NETWORKING = new FabricServerNetworking();

    @Override
    public Packet<?> play(CustomPacketPayload customPayload) {
        return ServerPlayNetworking.createS2CPacket(customPayload);
    }

    @Override
    public Packet<?> configuration(CustomPacketPayload customPayload) {
        return ServerConfigurationNetworking.createS2CPacket(customPayload);
    }
}
