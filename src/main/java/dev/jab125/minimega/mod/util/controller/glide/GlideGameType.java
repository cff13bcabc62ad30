/*
 * Lists the two glide modes, with a codec storing each one as its ordinal integer.
 */
package dev.jab125.minimega.mod.util.controller.glide;

import com.mojang.serialization.Codec;

public enum GlideGameType {
    TIME_ATTACK,
    SCORE_ATTACK;

    public static final Codec<GlideGameType> CODEC = Codec.INT.xmap(i -> values()[i], Enum::ordinal);
}
