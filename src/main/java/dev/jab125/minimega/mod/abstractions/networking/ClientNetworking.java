/*
 * Client-side contract for wrapping a custom payload into a packet for the play or configuration
 * phase; callers obtain the implementation through getInstance.
 */
package dev.jab125.minimega.mod.abstractions.networking;

import dev.jab125.minimega.mod.abstractions.networking.impl.FabricClientNetworking;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * A permitted subtype of the sealed CommonNetworking must be marked, and non-sealed lets the
 * Fabric class implement it.
 */
public non-sealed interface ClientNetworking extends CommonNetworking {
    Packet<?> play(CustomPacketPayload customPayload);
    Packet<?> configuration(CustomPacketPayload customPayload);

    // Always returns the single shared Fabric instance; nothing here picks another implementation.
    static ClientNetworking getInstance() {
        return FabricClientNetworking.FABRIC_CLIENT_NETWORKING;
    }
}
