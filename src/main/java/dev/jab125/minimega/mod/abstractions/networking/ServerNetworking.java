/*
 * Server-side counterpart of ClientNetworking: it turns a custom payload into an outgoing packet
 * for the play or configuration phase, reached through getInstance.
 */
package dev.jab125.minimega.mod.abstractions.networking;

import dev.jab125.minimega.mod.abstractions.networking.impl.FabricServerNetworking;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Must be marked as a permitted subtype of CommonNetworking; non-sealed lets
 * FabricServerNetworking implement it.
 */
public non-sealed interface ServerNetworking extends CommonNetworking {
    Packet<?> play(CustomPacketPayload customPayload);
    Packet<?> configuration(CustomPacketPayload customPayload);
    // Always returns the single shared Fabric instance, whose packets are built server-to-client.
    static ServerNetworking getInstance() {
        return FabricServerNetworking.FABRIC_SERVER_NETWORKING;
    }
}
