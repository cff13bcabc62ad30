package dev.jab125.minimega.abstractions.networking;

import dev.jab125.minimega.abstractions.networking.impl.FabricClientNetworking;

import net.minecraft.class_2596;
import net.minecraft.class_8710;

public non-sealed interface ClientNetworking extends CommonNetworking {
    class_2596<?> play(class_8710 customPayload);
    class_2596<?> configuration(class_8710 customPayload);

    // Always returns the single shared Fabric instance; nothing here picks another implementation.
    static ClientNetworking getInstance() {
        return FabricClientNetworking.FABRIC_CLIENT_NETWORKING;
    }
}
