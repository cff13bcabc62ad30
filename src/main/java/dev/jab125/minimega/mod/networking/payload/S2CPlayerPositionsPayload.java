package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record S2CPlayerPositionsPayload(List<GlideMinigameController.PlayerInformation> playerInformations) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<S2CPlayerPositionsPayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("s2c_player_positions"));
    /**
     * Each entry is written by PlayerInformation.STREAM_CODEC, so changing that codec changes this
     * payload too. Like its element codec, this codec works over RegistryFriendlyByteBuf, not plain ByteBuf.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, S2CPlayerPositionsPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.list().apply(GlideMinigameController.PlayerInformation.STREAM_CODEC), S2CPlayerPositionsPayload::playerInformations,
            S2CPlayerPositionsPayload::new
    );
    @Override
    public CustomPacketPayload.Type<S2CPlayerPositionsPayload> type() {
        return TYPE;
    }
}
