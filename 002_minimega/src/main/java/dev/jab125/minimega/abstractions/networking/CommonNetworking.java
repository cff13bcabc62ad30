package dev.jab125.minimega.abstractions.networking;

import net.minecraft.class_2596;
import net.minecraft.class_8710;

/**
 * Sealed so that only the client and server interfaces can extend it.
 */
public sealed interface CommonNetworking permits ServerNetworking, ClientNetworking {
    class_2596<?> play(class_8710 customPayload);
    class_2596<?> configuration(class_8710 customPayload);
}
