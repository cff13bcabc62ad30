// Stand-in for Minecraft's ClientboundLoginPacket: tells a joining client the level its player spawns in.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundLoginPacket(CommonPlayerSpawnInfo commonPlayerSpawnInfo) implements Packet<ClientGamePacketListener> {
}
