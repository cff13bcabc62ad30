/*
 * Names the two glide modes and encodes each as its ordinal integer, decoding it by index into
 * values().
 */
package dev.jab125.minimega.util.controller.glide;

import com.mojang.serialization.Codec;

public enum GlideGameType {

    TIME_ATTACK,
    SCORE_ATTACK;
    public static final Codec<GlideGameType> CODEC = Codec.INT.xmap(i -> values()[i], Enum::ordinal);
}
