// Stand-in for Minecraft's SimpleSoundInstance: a sound with a volume and pitch, in the world or in the UI.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Holds no attenuation, looping, delay or random source, all of which Minecraft's sound instance
 * carries.
 */
public record SimpleSoundInstance(Identifier location, SoundSource source, float volume, float pitch, boolean relative, double x, double y, double z) implements SoundInstance {
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return forUI(sound, pitch, 0.25F);
    }

    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch) {
        return forUI(sound.value(), pitch);
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.location(), SoundSource.MASTER, volume, pitch, true, 0, 0, 0);
    }

    @Override
    public Identifier getLocation() {
        return location;
    }
}
