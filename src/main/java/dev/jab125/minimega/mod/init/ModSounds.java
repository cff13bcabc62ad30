package dev.jab125.minimega.mod.init;

import dev.jab125.minimega.mod.Minimega;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundEvent;

/**
 * Placeholder until the mod's sounds come into the build: the sound events and music tracks the
 * client plays, by id.
 */
public class ModSounds {
    public static final Holder.Reference<SoundEvent> CHECKPOINT = sound("checkpoint");
    public static final Holder.Reference<SoundEvent> DEATH = sound("death");
    public static final Holder.Reference<SoundEvent> BOOST = sound("boost");
    public static final Holder.Reference<SoundEvent> THERMAL = sound("thermal");
    public static final Holder.Reference<SoundEvent> CHEST = sound("chest");
    public static final Holder.Reference<SoundEvent> SCORE = sound("score");
    public static final Holder.Reference<SoundEvent> SCORE_GOLD = sound("score_gold");
    public static final Holder.Reference<SoundEvent> SCORE_DIAMOND = sound("score_diamond");
    public static final Music FISTFIGHT_MUSIC = music("music.fistfight");
    public static final Music SWEET_SILENCE = music("music.sweet_silence");
    public static final Music GLIDE_THEME_2_MUSIC = music("music.glide.theme_2");
    public static final Music GLIDE_SHRUNK_MUSIC = music("music.glide.shrunk");
    public static final Music GLIDE_CANYON_MUSIC = music("music.glide.canyon");
    public static final Music GLIDE_DRAGON_MUSIC = music("music.glide.dragon");
    public static final Music GLIDE_VANILLA_MUSIC = music("music.glide.vanilla");
    public static final Music GLIDE_EXCALIBUR_MUSIC = music("music.glide.excalibur");
    public static final Music GLIDE_ICARUS_MUSIC = music("music.glide.icarus");
    public static final Music GLIDE_CELTS_MUSIC = music("music.glide.celts");
    public static final Music GLIDE_BODY_MUSIC = music("music.glide.body");

    private static Holder.Reference<SoundEvent> sound(String path) {
        Identifier id = Minimega.id(path);
        return new Holder.Reference<>(ResourceKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("sound_event")), id), SoundEvent.createVariableRangeEvent(id));
    }

    /** Minigame music replaces whatever plays. */
    private static Music music(String path) {
        return new Music(sound(path), 0, 0, true);
    }
}
