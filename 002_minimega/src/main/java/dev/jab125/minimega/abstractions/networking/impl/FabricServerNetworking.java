package dev.jab125.minimega.abstractions.networking.impl;

import dev.jab125.minimega.abstractions.networking.ServerNetworking;

import net.fabricmc.fabric.api.networking.v1.ServerConfigurationNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2596;
import net.minecraft.class_8710;

public class FabricServerNetworking implements ServerNetworking {
    /**
     * Shared stateless instance returned by ServerNetworking.getInstance.
     */
    public static final FabricServerNetworking FABRIC_SERVER_NETWORKING = new FabricServerNetworking();

    @Override
    public class_2596<?> play(class_8710 customPayload) {
        return ServerPlayNetworking.createS2CPacket(customPayload);
    }

    @Override
    public class_2596<?> configuration(class_8710 customPayload) {
        // Uses the configuration-phase factory, unlike play, so each payload is built for its own
        // connection phase.
        return ServerConfigurationNetworking.createS2CPacket(customPayload);
    }
}
