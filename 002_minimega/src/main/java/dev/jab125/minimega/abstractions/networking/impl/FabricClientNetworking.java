package dev.jab125.minimega.abstractions.networking.impl;

import dev.jab125.minimega.abstractions.networking.ClientNetworking;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2596;
import net.minecraft.class_8710;

public class FabricClientNetworking implements ClientNetworking {
    /**
     * Shared instance returned by ClientNetworking.getInstance. It has no fields, so one instance
     * serves every caller.
     */
    public static final FabricClientNetworking FABRIC_CLIENT_NETWORKING = new FabricClientNetworking();

    @Override
    public class_2596<?> play(class_8710 customPayload) {
        return ClientPlayNetworking.createC2SPacket(customPayload);
    }

    @Override
    public class_2596<?> configuration(class_8710 customPayload) {
        return ClientPlayNetworking.createC2SPacket(customPayload);
    }
}
