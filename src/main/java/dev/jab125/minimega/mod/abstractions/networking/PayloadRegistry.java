package dev.jab125.minimega.mod.abstractions.networking;

import dev.jab125.minimega.mod.abstractions.networking.impl.FabricPayloadRegistry;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;

/**
 * Where payload types are registered, one registrar per phase and direction.
 */
public interface PayloadRegistry {
    PayloadTypeRegistry<FriendlyByteBuf> configurationS2C();

    PayloadTypeRegistry<FriendlyByteBuf> configurationC2S();

    PayloadTypeRegistry<RegistryFriendlyByteBuf> playS2C();

    PayloadTypeRegistry<RegistryFriendlyByteBuf> playC2S();

    // Always returns the single shared Fabric instance.
    static PayloadRegistry getInstance() {
        return FabricPayloadRegistry.FABRIC_PAYLOAD_REGISTRY;
    }
}
