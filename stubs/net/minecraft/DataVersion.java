// Stand-in for Minecraft's DataVersion: the number that data written by a game version carries.
package net.minecraft;

public record DataVersion(int version) {
}
