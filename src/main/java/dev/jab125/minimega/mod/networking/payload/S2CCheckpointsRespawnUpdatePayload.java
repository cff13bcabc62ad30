/*
 * The server tells a client its checkpoint, respawn checkpoint, whether it finished the map, and
 * its score. The ServerPlayer constructor gathers all four from the player.
 */
package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.extension.EntityExtension;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.controller.MinigamesController;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * Field order on the wire is checkpoint, respawnCheckpoint, finishedMap, score. Both checkpoints
 * are fixed four-byte ints, while score is a VarInt, so a score of 100 takes one byte.
 */
public record S2CCheckpointsRespawnUpdatePayload(int checkpoint, int respawnCheckpoint, boolean finishedMap, int score) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<S2CCheckpointsRespawnUpdatePayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("s2crpup"));
    /**
     * This codec is typed on RegistryFriendlyByteBuf, so it cannot be registered where only a plain ByteBuf
     * codec is accepted.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, S2CCheckpointsRespawnUpdatePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT,
            S2CCheckpointsRespawnUpdatePayload::checkpoint,
            ByteBufCodecs.INT,
            S2CCheckpointsRespawnUpdatePayload::respawnCheckpoint,
            ByteBufCodecs.BOOL,
            S2CCheckpointsRespawnUpdatePayload::finishedMap,
            ByteBufCodecs.VAR_INT,
            S2CCheckpointsRespawnUpdatePayload::score,
            S2CCheckpointsRespawnUpdatePayload::new
    );
    /**
     * The player must implement EntityExtension, or the casts throw a ClassCastException. The
     * score is the player's ring-tracker points when the level has a Glide controller, and 0 when
     * it has none.
     */
    public S2CCheckpointsRespawnUpdatePayload(ServerPlayer player){
        this(((EntityExtension) player).mm$checkpoint(), ((EntityExtension) player).mm$respawnCheckpoint(), ((EntityExtension) player).mm$finishedMap(),
        MinigamesController.getMinigameController(player.level()).getControllerOpt(Minigame.GLIDE).map(c -> c.getScoreRingTracker().pointsOf(player.getUUID())).orElse(0)
    );
    }
    @Override
    public CustomPacketPayload.Type<S2CCheckpointsRespawnUpdatePayload> type() {
        return TYPE;
    }
}
