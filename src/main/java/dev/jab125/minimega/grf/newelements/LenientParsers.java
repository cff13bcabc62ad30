package dev.jab125.minimega.grf.newelements;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import dev.jab125.minimega.grf.newelements.mxml.grf.ScoreRingSize;
import dev.jab125.minimega.mod.util.SpeedDirection;

import java.util.Locale;
import java.util.function.Function;

import net.minecraft.core.Direction;

/**
 * Codecs for rule values that may come as text, as every XML attribute does: "12" reads as the
 * int 12, and enum names read in any case. They encode as the plain value.
 */
public final class LenientParsers {
    public static final Codec<Integer> INT = lenient(Codec.INT, text -> Integer.parseInt(text.trim()));
    public static final Codec<Double> DOUBLE = lenient(Codec.DOUBLE, text -> Double.parseDouble(text.trim()));
    public static final Codec<String> STRING = lenient(Codec.STRING, Function.identity());
    public static final Codec<Direction.Axis> AXIS = ofEnum(Direction.Axis.class);
    public static final Codec<Direction> DIRECTION = ofEnum(Direction.class);
    public static final Codec<ScoreRingSize> SIZE = ofEnum(ScoreRingSize.class);
    public static final Codec<SpeedDirection> SPEED_DIRECTION = ofEnum(SpeedDirection.class);

    private LenientParsers() {
    }

    private static <E extends Enum<E>> Codec<E> ofEnum(Class<E> type) {
        return lenient(Codec.STRING.xmap(name -> Enum.valueOf(type, name), Enum::name), name -> Enum.valueOf(type, name.trim().toUpperCase(Locale.ROOT)));
    }

    /**
     * Text is read with fromText (an IllegalArgumentException gives an error result); any other
     * value goes to codec, which also does the encoding.
     */
    private static <A> Codec<A> lenient(Codec<A> codec, Function<String, A> fromText) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<String> text = ops.getStringValue(input);
                if (text.isError()) return codec.decode(ops, input);
                return text.flatMap(string -> {
                    try {
                        return DataResult.success(Pair.of(fromText.apply(string), ops.empty()));
                    } catch (IllegalArgumentException e) {
                        return DataResult.error(() -> "Cannot read \"" + string + "\": " + e.getMessage());
                    }
                });
            }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return codec.encode(input, ops, prefix);
            }
        };
    }
}
