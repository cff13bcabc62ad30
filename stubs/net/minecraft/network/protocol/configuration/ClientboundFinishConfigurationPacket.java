// Stand-in for Minecraft's ClientboundFinishConfigurationPacket: the server's last configuration packet; the client answers that it has finished.
package net.minecraft.network.protocol.configuration;

import net.minecraft.network.protocol.Packet;

public record ClientboundFinishConfigurationPacket() implements Packet<Object> {
    public static final ClientboundFinishConfigurationPacket INSTANCE = new ClientboundFinishConfigurationPacket();
}
