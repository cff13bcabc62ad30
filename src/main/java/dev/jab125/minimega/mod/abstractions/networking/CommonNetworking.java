/*
 * Sealed interface, open only to ServerNetworking and ClientNetworking, that wraps a
 * CustomPacketPayload into a Packet for either the play phase or the configuration phase.
 */
package dev.jab125.minimega.mod.abstractions.networking;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public sealed interface CommonNetworking permits ServerNetworking, ClientNetworking {
    Packet<?> play(CustomPacketPayload customPayload);
    Packet<?> configuration(CustomPacketPayload customPayload);
}
