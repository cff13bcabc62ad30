/*
 * Backs PayloadRegistry with Fabric's networking API. Each accessor returns Fabric's payload type
 * registry for the matching phase (configuration or play) and direction: S2C maps to clientbound
 * and C2S to serverbound.
 */
package dev.jab125.minimega.mod.abstractions.networking.impl;

import dev.jab125.minimega.mod.abstractions.networking.PayloadRegistry;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;

public class FabricPayloadRegistry implements PayloadRegistry {
    /**
     * One shared instance, which PayloadRegistry.getInstance hands out; the class holds no state
     * of its own.
     */
    public static final FabricPayloadRegistry FABRIC_PAYLOAD_REGISTRY = new FabricPayloadRegistry();

    @Override
    public PayloadTypeRegistry<FriendlyByteBuf> configurationS2C() {
        return PayloadTypeRegistry.clientboundConfiguration();
    }

    @Override
    public PayloadTypeRegistry<FriendlyByteBuf> configurationC2S() {
        return PayloadTypeRegistry.serverboundConfiguration();
    }

    @Override
    public PayloadTypeRegistry<RegistryFriendlyByteBuf> playS2C() {
        return PayloadTypeRegistry.clientboundPlay();
    }

    @Override
    public PayloadTypeRegistry<RegistryFriendlyByteBuf> playC2S() {
        return PayloadTypeRegistry.serverboundPlay();
    }
}
