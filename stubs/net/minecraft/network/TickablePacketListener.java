// Stand-in for Minecraft's TickablePacketListener: a connection's listener that also runs every server tick.
package net.minecraft.network;

public interface TickablePacketListener extends PacketListener {
    void tick();
}
