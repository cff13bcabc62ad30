package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record S2CDisplayTextPayload(Component component) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<S2CDisplayTextPayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("display_text"));
    /**
     * The component is the only field sent; this codec is bound to RegistryFriendlyByteBuf rather than plain
     * ByteBuf, so it needs that buffer type.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, S2CDisplayTextPayload> STREAM_CODEC = StreamCodec.composite(ComponentSerialization.STREAM_CODEC, S2CDisplayTextPayload::component, S2CDisplayTextPayload::new);
    @Override
    public CustomPacketPayload.Type<S2CDisplayTextPayload> type() {
        return TYPE;
    }
}
