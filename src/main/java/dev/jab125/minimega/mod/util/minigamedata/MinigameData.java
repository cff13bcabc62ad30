package dev.jab125.minimega.mod.util.minigamedata;

import dev.jab125.minimega.mod.util.Minigame;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/**
 * What a lobby was created with: the maps picked for it, its minigame, its size, the minigame's own
 * options, and whether it is hosted online and listed publicly.
 */
public record MinigameData(List<Identifier> selectedMaps, Minigame<?> minigame, int maxPlayers, MinigameSpecificConfig config, boolean online, boolean publicGame) {
    public static final StreamCodec<ByteBuf, MinigameData> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.list().apply(Identifier.STREAM_CODEC), MinigameData::selectedMaps,
            ByteBufCodecs.INT.map(Minigame::fromId, Minigame::getId), MinigameData::minigame,
            ByteBufCodecs.VAR_INT, MinigameData::maxPlayers,
            MinigameSpecificConfig.STREAM_CODEC, MinigameData::config,
            ByteBufCodecs.BOOL, MinigameData::online,
            ByteBufCodecs.BOOL, MinigameData::publicGame,
            MinigameData::new
    );

    /** Whether a Glide lobby is played solo; empty for other minigames. */
    public Optional<Boolean> glideSolo() {
        return config instanceof GlideConfig glide ? Optional.of(glide.solo()) : Optional.empty();
    }
}
