// Stand-in for Minecraft's SharedConstants: the game version and its data version.
package net.minecraft;

public final class SharedConstants {
    /** The data version of the stand-in game: what the data fixer upgrades to. */
    private static final WorldVersion CURRENT = () -> new DataVersion(4894);

    private SharedConstants() {
    }

    public static void tryDetectVersion() {
    }

    public static WorldVersion getCurrentVersion() {
        return CURRENT;
    }

    /** The network protocol version of the stand-in game. */
    public static int getProtocolVersion() {
        return 775;
    }
}
