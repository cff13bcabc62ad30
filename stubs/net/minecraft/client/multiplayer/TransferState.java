// Stand-in for Minecraft's TransferState: the cookies a client carries when a server transfers it.
package net.minecraft.client.multiplayer;

public record TransferState() {
}
