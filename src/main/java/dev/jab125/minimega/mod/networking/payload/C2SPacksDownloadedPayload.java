/*
 * An empty client-to-server packet of type packs_downloaded. Its unit codec writes nothing and
 * every decode yields the same shared instance, so only the packet's arrival carries meaning for
 * the receiver.
 */
package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record C2SPacksDownloadedPayload() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<C2SPacksDownloadedPayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("packs_downloaded"));
    public static final StreamCodec<ByteBuf, C2SPacksDownloadedPayload> STREAM_CODEC = StreamCodec.unit(new C2SPacksDownloadedPayload());

    @Override
    public CustomPacketPayload.Type<C2SPacksDownloadedPayload> type() {
        return TYPE;
    }
}
