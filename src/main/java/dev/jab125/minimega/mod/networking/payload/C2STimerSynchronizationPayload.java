package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record C2STimerSynchronizationPayload(int number) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<C2STimerSynchronizationPayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("c2s_timer_synchronization"));
    /**
     * Unlike most payloads here, this codec is typed on RegistryFriendlyByteBuf rather than plain ByteBuf. It
     * only fits registration points whose buffer is RegistryFriendlyByteBuf.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, C2STimerSynchronizationPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT,
            C2STimerSynchronizationPayload::number,
            C2STimerSynchronizationPayload::new
    );

    @Override
    public CustomPacketPayload.Type<C2STimerSynchronizationPayload> type() {
        return TYPE;
    }
}
