package dev.jab125.minimega.mod.init;

import dev.jab125.minimega.mod.Minimega;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundEvent;

/**
 * The mod's sound events, registered under the mod's namespace when this class first loads, and
 * the music the client plays in minigames, each track a registered event of its own.
 */
public class ModSounds {
    public static final Holder<SoundEvent> BOOST = register("boost");
    public static final Holder<SoundEvent> CHECKPOINT = register("checkpoint");
    public static final Holder<SoundEvent> CHEST = register("chest");
    public static final Holder<SoundEvent> DEATH = register("death");
    public static final Holder<SoundEvent> SCORE = register("score");
    public static final Holder<SoundEvent> SCORE_DIAMOND = register("score_diamond");
    public static final Holder<SoundEvent> SCORE_GOLD = register("score_gold");
    public static final Holder<SoundEvent> THERMAL = register("thermal");
    public static final Music SWEET_SILENCE = music("sweet_silence");
    public static final Music FISTFIGHT_MUSIC = music("music.fistfight");
    public static final Music GLIDE_THEME_2_MUSIC = music("music.glide.theme_2");
    public static final Music GLIDE_SHRUNK_MUSIC = music("music.glide.shrunk");
    public static final Music GLIDE_CANYON_MUSIC = music("music.glide.canyon");
    public static final Music GLIDE_DRAGON_MUSIC = music("music.glide.dragon");
    public static final Music GLIDE_VANILLA_MUSIC = music("music.glide.vanilla");
    public static final Music GLIDE_EXCALIBUR_MUSIC = music("music.glide.excalibur");
    public static final Music GLIDE_ICARUS_MUSIC = music("music.glide.icarus");
    public static final Music GLIDE_CELTS_MUSIC = music("music.glide.celts");
    public static final Music GLIDE_BODY_MUSIC = music("music.glide.body");

    private static Holder<SoundEvent> register(String name) {
        Identifier id = Minimega.id(name);
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    /**
     * A track that starts at once over whatever music is playing and plays again with no pause.
     */
    private static Music music(String name) {
        return new Music(register(name), 0, 0, true);
    }

    /**
     * Loads this class, which registers the sound events.
     */
    public static void init() {
    }
}
