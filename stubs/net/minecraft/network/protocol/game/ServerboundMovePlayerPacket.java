// Stand-in for Minecraft's ServerboundMovePlayerPacket: where the client has moved its player to.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundMovePlayerPacket(double x, double y, double z, boolean onGround, boolean horizontalCollision) implements Packet<Object> {
}
