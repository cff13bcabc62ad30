/*
 * Defines a server-to-client payload that pairs a sprite identifier with a text component and an
 * integer priority.
 */
package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record S2CDisplayShieldPayload(Identifier sprite, Component component, int priority) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<S2CDisplayShieldPayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("s2cdisplayshield"));
    /**
     * Encodes in the order sprite, component, priority. The context-free component codec is what
     * lets this codec run over a plain ByteBuf. Priority is a VarInt, so small non-negative values
     * take one byte, while negative values take five.
     */
    public static final StreamCodec<ByteBuf, S2CDisplayShieldPayload> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC, S2CDisplayShieldPayload::sprite, ComponentSerialization.TRUSTED_CONTEXT_FREE_STREAM_CODEC, S2CDisplayShieldPayload::component,
            ByteBufCodecs.VAR_INT, S2CDisplayShieldPayload::priority, (s, c, v) -> new S2CDisplayShieldPayload(s, c, v));

    /**
     * Two-argument form for callers that don't care about ordering. Priority is fixed at 0.
     */
    public S2CDisplayShieldPayload(Identifier sprite, Component component) {
        this(sprite, component, 0);
    }

    @Override
    public CustomPacketPayload.Type<S2CDisplayShieldPayload> type() {
        return TYPE;
    }
}
