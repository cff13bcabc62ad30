// Stand-in for Minecraft's PacketListener: handles the packets that arrive on a connection.
package net.minecraft.network;

import net.minecraft.network.protocol.Packet;

public interface PacketListener {
    void handlePacket(Packet<?> packet);

    /** Called on both ends when the connection moves to another phase. */
    default void onProtocolChange(ConnectionProtocol protocol) {
    }

    /** Called on both ends when the connection is closed. */
    default void onDisconnect() {
    }
}
