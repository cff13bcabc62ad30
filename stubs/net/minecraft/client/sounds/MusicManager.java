// Stand-in for Minecraft's MusicManager: picks the situational music each tick and holds the track playing.
package net.minecraft.client.sounds;

import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.Nullable;

public class MusicManager {
    private final Minecraft minecraft;
    @Nullable private MusicInfo playing;

    public MusicManager(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Starts the situational music when nothing plays or when it asks to replace the current track. */
    public void tick() {
        MusicInfo wanted = minecraft.getSituationalMusic();
        if (playing == null || (!wanted.equals(playing) && wanted.music().replaceCurrentMusic())) playing = wanted;
    }

    public void stopPlaying() {
        playing = null;
    }
}
