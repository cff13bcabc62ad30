/*
 * Encodes SlotMetadata variants on one stream by writing a type-index byte followed by that
 * variant's own codec. The same ofInterface helper also serves the party-wide metadata codec.
 */
package dev.jab125.minimega.mod.party;

import io.netty.buffer.ByteBuf;

import java.util.function.Function;

import net.minecraft.network.codec.StreamCodec;

public class SlotMetadataCodecs {
  /**
   * Each index must equal the position of the matching codec in the argument list; reordering
   * either one corrupts decoding.
   */
  public static final StreamCodec<ByteBuf, SlotMetadata> STREAM_CODEC = ofInterface(instance -> switch (instance) {
    case GlideSlotMetadata k -> 0;
    case LobbySlotMetadata k -> 1;
    case NoSlotMetadata k -> 2;
  }, GlideSlotMetadata.STREAM_CODEC, LobbySlotMetadata.STREAM_CODEC, NoSlotMetadata.STREAM_CODEC);

  // Prefixes each value with a type index byte that selects the codec used for it
  @SafeVarargs
  static <B extends ByteBuf, T> StreamCodec<B, T> ofInterface(Function<T, Integer> typeResolver, StreamCodec<? super B, ? extends T> ...pairs) {
    return new StreamCodec<>() {
      @Override
      public T decode(B byteBuf) {
        // The signed byte is used directly as an array index, so an unknown value throws
        // ArrayIndexOutOfBoundsException.
        var n = byteBuf.readByte();
        return pairs[n].decode(byteBuf);
      }

      @Override
      public void encode(B byteBuf, T t) {
        // The cast is needed because the varargs elements are typed as decoding a subtype of T.
        var idx = typeResolver.apply(t);
        byteBuf.writeByte(idx);
        ((StreamCodec<? super B, T>) pairs[idx]).encode(byteBuf, t);
      }
    };
  }
}
