/*
 * Sends the party's slots and then the party-wide metadata. The codec writes a VarInt count and
 * each PlayerSlotObj in list order, then the SlotsMetadata through SlotsMetadataCodecs. Decoding
 * rebuilds both in that same order.
 */
package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.party.PlayerSlotObj;
import dev.jab125.minimega.mod.party.SlotsMetadata;
import dev.jab125.minimega.mod.party.SlotsMetadataCodecs;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * The party's slots and the party-wide data, for the party bar.
 */
public record S2CPlayerSlotObjPayload(List<PlayerSlotObj> objs, SlotsMetadata metadata) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<S2CPlayerSlotObjPayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("player_slots"));
    /**
     * The slot order on the wire is the list's order, and an empty list is encoded as a lone zero
     * count.
     */
    public static final StreamCodec<ByteBuf, S2CPlayerSlotObjPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.list().apply(PlayerSlotObj.STREAM_CODEC), S2CPlayerSlotObjPayload::objs,
            SlotsMetadataCodecs.STREAM_CODEC, S2CPlayerSlotObjPayload::metadata,
            S2CPlayerSlotObjPayload::new
    );

    @Override
    public CustomPacketPayload.Type<S2CPlayerSlotObjPayload> type() {
        return TYPE;
    }
}
