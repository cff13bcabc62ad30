// Stand-in for DataFixerUpper's MapCodec: one field of a record, read from and written to a map.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input);

    public abstract <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    static <A> MapCodec<A> field(String name, Codec<A> codec, Optional<A> defaultValue) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) {
                    return defaultValue.map(DataResult::success).orElseGet(() -> DataResult.error(() -> "No key " + name));
                }
                return codec.parse(ops, value);
            }

            @Override
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                if (defaultValue.isPresent() && defaultValue.get().equals(input)) return prefix;
                return prefix.add(name, codec.encodeStart(ops, input));
            }
        };
    }

    /** A codec that writes nothing and reads the value supplier gives. */
    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                return DataResult.success(value.get());
            }

            @Override
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return prefix;
            }
        };
    }
}
