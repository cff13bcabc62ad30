package dev.jab125.minimega.mod.client;

import dev.jab125.minimega.mod.util.MinecraftClientQuarantine;

import net.minecraft.client.Minecraft;

/**
 * Answers the common code's questions about the client's own player.
 */
public class MinecraftClientQuarantineImpl {
    public static void setup() {
        // The client's player entity itself.
        MinecraftClientQuarantine.isClientEntity = entity -> entity == Minecraft.getInstance().player;
        // On the singleplayer server, the entity of the same account as the client's player.
        MinecraftClientQuarantine.isClientEntityIntegratedServerPerspective = entity -> Minecraft.getInstance().hasSingleplayerServer()
                && Minecraft.getInstance().player != null
                && !entity.level().isClientSide()
                && entity.getUUID().equals(Minecraft.getInstance().player.getUUID());
    }
}
