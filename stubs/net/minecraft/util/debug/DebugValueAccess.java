// Stand-in for Minecraft's DebugValueAccess: the debug values a server sends its client.
package net.minecraft.util.debug;

public interface DebugValueAccess {
}
