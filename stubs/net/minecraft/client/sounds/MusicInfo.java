// Stand-in for Minecraft's MusicInfo: the music to play and at what volume.
package net.minecraft.client.sounds;

import net.minecraft.sounds.Music;

public record MusicInfo(Music music, float volume) {
    public MusicInfo(Music music) {
        this(music, 1.0F);
    }
}
