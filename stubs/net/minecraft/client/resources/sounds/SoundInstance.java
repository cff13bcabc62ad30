// Stand-in for Minecraft's SoundInstance: one playing of a sound.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public interface SoundInstance {
    Identifier getLocation();
}
