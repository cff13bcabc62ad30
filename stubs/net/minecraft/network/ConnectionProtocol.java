// Stand-in for Minecraft's ConnectionProtocol: the phase a connection is in.
package net.minecraft.network;

public enum ConnectionProtocol {
    CONFIGURATION,
    PLAY
}
