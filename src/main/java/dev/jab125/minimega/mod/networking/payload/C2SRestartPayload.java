/*
 * The client asks the server to restart. The body is the single boolean fromStart, sent through
 * the boolean codec mapped to the record's constructor and accessor, so no other data travels.
 */
package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record C2SRestartPayload(boolean fromStart) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<C2SRestartPayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("c2srestart"));
    public static final StreamCodec<ByteBuf, C2SRestartPayload> STREAM_CODEC = ByteBufCodecs.BOOL.map(C2SRestartPayload::new, C2SRestartPayload::fromStart);

    @Override
    public CustomPacketPayload.Type<C2SRestartPayload> type() {
        return TYPE;
    }
}
