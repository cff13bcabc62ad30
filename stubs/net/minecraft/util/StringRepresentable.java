// Stand-in for Minecraft's StringRepresentable: a value with a name used in data files.
package net.minecraft.util;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Arrays;
import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    /** A codec that writes each constant as its serialized name. */
    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return new EnumCodec<>(values.get());
    }

    final class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final E[] values;

        EnumCodec(E[] values) {
            this.values = values;
        }

        public E byName(String name) {
            return Arrays.stream(values).filter(value -> value.getSerializedName().equals(name)).findFirst().orElse(null);
        }

        @Override
        public <T> DataResult<Pair<E, T>> decode(DynamicOps<T> ops, T input) {
            // Only names are read, unlike Minecraft, which also reads ordinals under compressed
            // ops.
            return ops.getStringValue(input).flatMap(name -> {
                E value = byName(name);
                return value == null ? DataResult.error(() -> "Unknown element name: " + name) : DataResult.success(Pair.of(value, ops.empty()));
            });
        }

        @Override
        public <T> DataResult<T> encode(E input, DynamicOps<T> ops, T prefix) {
            // The prefix is ignored; Minecraft merges the name into it.
            return DataResult.success(ops.createString(input.getSerializedName()));
        }
    }
}
