/*
 * Encodes the four SlotsMetadata variants as a type byte plus that variant's codec; the indices 0
 * to 3 follow the argument order.
 */
package dev.jab125.minimega.mod.party;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

public class SlotsMetadataCodecs {
  public static final StreamCodec<ByteBuf, SlotsMetadata> STREAM_CODEC = SlotMetadataCodecs.ofInterface(instance -> switch (instance) {
    case BattleSlotsMetadata k -> 0;
    case LobbySlotsMetadata k -> 1;
    case NoSlotsMetadata k -> 2;
    case GlideSlotsMetadata k -> 3;
  }, BattleSlotsMetadata.STREAM_CODEC, LobbySlotsMetadata.STREAM_CODEC, NoSlotsMetadata.STREAM_CODEC, GlideSlotsMetadata.STREAM_CODEC);
}
