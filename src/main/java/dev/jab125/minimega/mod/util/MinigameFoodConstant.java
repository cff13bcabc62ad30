package dev.jab125.minimega.mod.util;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * A hunger rule a minigame may change, with the value the game uses otherwise.
 */
public enum MinigameFoodConstant {
    /** The food level a player needs to sprint. */
    SPRINT_LEVEL(6);

    public static final StreamCodec<ByteBuf, MinigameFoodConstant> STREAM_CODEC = ByteBufCodecs.idMapper(i -> values()[i], Enum::ordinal);

    private final Number defaultValue;

    MinigameFoodConstant(Number defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getDefaultValueI() {
        return defaultValue.intValue();
    }

    public float getDefaultValueF() {
        return defaultValue.floatValue();
    }

    /**
     * The codec of this constant's values: int constants as ints, the others as floats. The
     * argument only fixes the value type.
     */
    @SuppressWarnings("unchecked")
    public <V> StreamCodec<ByteBuf, V> getStreamCodec(V type) {
        return (StreamCodec<ByteBuf, V>) (defaultValue instanceof Integer ? ByteBufCodecs.INT : ByteBufCodecs.FLOAT);
    }
}
