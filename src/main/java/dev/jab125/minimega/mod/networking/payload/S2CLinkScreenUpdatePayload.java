/*
 * Defines a server-to-client payload reporting whether a link attempt succeeded, carried as one
 * boolean.
 */
package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record S2CLinkScreenUpdatePayload(boolean successful) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<S2CLinkScreenUpdatePayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("linkscreenpacket"));
    /**
     * The boolean is written as a single byte. There is no other content, so adding fields later
     * changes the wire format for both sides.
     */
    public static final StreamCodec<ByteBuf, S2CLinkScreenUpdatePayload> STREAM_CODEC = StreamCodec.composite(ByteBufCodecs.BOOL, S2CLinkScreenUpdatePayload::successful, S2CLinkScreenUpdatePayload::new);

    @Override
    public CustomPacketPayload.Type<S2CLinkScreenUpdatePayload> type() {
        return TYPE;
    }
}
