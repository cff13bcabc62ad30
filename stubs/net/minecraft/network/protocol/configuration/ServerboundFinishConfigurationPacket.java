// Stand-in for Minecraft's ServerboundFinishConfigurationPacket: the client has finished configuration and is ready to play.
package net.minecraft.network.protocol.configuration;

import net.minecraft.network.protocol.Packet;

public record ServerboundFinishConfigurationPacket() implements Packet<Object> {
    public static final ServerboundFinishConfigurationPacket INSTANCE = new ServerboundFinishConfigurationPacket();
}
