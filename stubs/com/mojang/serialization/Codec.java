// Stand-in for DataFixerUpper's Codec: decodes a value from any DynamicOps format and encodes it back.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
    Codec<Integer> INT = primitive("int", (ops, in) -> ops.getNumberValue(in).map(Number::intValue), (ops, v) -> ops.createInt(v));
    Codec<Double> DOUBLE = primitive("double", (ops, in) -> ops.getNumberValue(in).map(Number::doubleValue), (ops, v) -> ops.createDouble(v));
    Codec<Boolean> BOOL = primitive("bool", DynamicOps::getBooleanValue, DynamicOps::createBoolean);
    Codec<String> STRING = primitive("string", DynamicOps::getStringValue, DynamicOps::createString);
    Codec<ByteBuffer> BYTE_BUFFER = primitive("byte_buffer", DynamicOps::getByteBuffer, DynamicOps::createByteList);
    /** Keeps the value as it is, as a Dynamic of the format it came in. */
    Codec<Dynamic<?>> PASSTHROUGH = new Codec<>() {
        @Override
        public <T> DataResult<Pair<Dynamic<?>, T>> decode(DynamicOps<T> ops, T input) {
            return DataResult.success(Pair.of(new Dynamic<>(ops, input), ops.empty()));
        }

        @Override
        public <T> DataResult<T> encode(Dynamic<?> input, DynamicOps<T> ops, T prefix) {
            // The prefix is ignored here; the library's passthrough merges a map value into a
            // prefix that is not empty.
            return DataResult.success(input.convert(ops).getValue());
        }
    };

    /** Hands on to the codec that delegate gives, asked for only when the codec is first used. */
    static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> delegate) {
        // delegate.get() runs again on every decode and encode here, whereas the library's
        // lazyInitialized asks the supplier once and keeps the codec it got.
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return delegate.get().decode(ops, input);
            }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return delegate.get().encode(input, ops, prefix);
            }
        };
    }

    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    default <T> DataResult<A> parse(Dynamic<T> input) {
        return parse(input.getOps(), input.getValue());
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this, Optional.empty());
    }

    /** A missing key decodes to the default, and the default is left out when encoding. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.field(name, this, Optional.of(defaultValue));
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.field(name, xmap(Optional::of, Optional::orElseThrow), Optional.of(Optional.empty()));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).map(p -> Pair.of(to.apply(p.getFirst()), p.getSecond()));
            }

            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return self.encode(from.apply(input), ops, prefix);
            }
        };
    }

    /** Fails when any element fails; the elements that did decode are kept as the partial list. */
    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> decoded = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    stream.forEach(element -> {
                        DataResult<A> result = self.parse(ops, element);
                        result.resultOrPartial(errors::add).ifPresent(decoded::add);
                    });
                    Pair<List<A>, T> pair = Pair.of(List.copyOf(decoded), ops.empty());
                    return errors.isEmpty() ? DataResult.success(pair) : DataResult.error(() -> String.join("; ", errors), pair);
                });
            }

            @Override
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                ListBuilder<T> builder = ops.listBuilder();
                for (A element : input) {
                    DataResult<T> encoded = self.encodeStart(ops, element);
                    // Stops at the first failing element with no partial list, while the library's
                    // list codec goes on through all elements and reports their errors with a
                    // partial list.
                    if (encoded.isError()) return encoded;
                    builder.add(encoded.getOrThrow());
                }
                return builder.build(prefix);
            }
        };
    }

    private static <A> Codec<A> primitive(String name, BiFunction<DynamicOps<Object>, Object, DataResult<A>> read, BiFunction<DynamicOps<Object>, A, Object> write) {
        return new Codec<>() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return read.apply((DynamicOps<Object>) ops, input).map(v -> Pair.of(v, ops.empty()));
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                // The prefix is ignored here; the library's primitive codecs merge into it and
                // fail when it is not empty.
                return DataResult.success((T) write.apply((DynamicOps<Object>) ops, input));
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }
}
