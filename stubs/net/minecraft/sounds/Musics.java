// Stand-in for Minecraft's Musics: the game's own music tracks.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Musics {
    public static final Music MENU = create("music.menu");
    public static final Music GAME = create("music.game");

    private Musics() {
    }

    private static Music create(String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        // Both tracks get 12000 to 24000 ticks and no replacing; Minecraft's menu track waits less
        // and replaces current music.
        return new Music(new Holder.Reference<>(ResourceKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("sound_event")), id), SoundEvent.createVariableRangeEvent(id)), 12000, 24000, false);
    }
}
