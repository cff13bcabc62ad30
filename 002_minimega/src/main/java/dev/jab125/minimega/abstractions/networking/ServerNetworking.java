package dev.jab125.minimega.abstractions.networking;

import dev.jab125.minimega.abstractions.networking.impl.FabricServerNetworking;

import net.minecraft.class_2596;
import net.minecraft.class_8710;

public non-sealed interface ServerNetworking extends CommonNetworking {
    class_2596<?> play(class_8710 customPayload);
    class_2596<?> configuration(class_8710 customPayload);
    // Always returns the single shared Fabric instance, whose packets are built server-to-client.
    static ServerNetworking getInstance() {
        return FabricServerNetworking.FABRIC_SERVER_NETWORKING;
    }
}
