// Stand-in for Minecraft's ByteBufCodecs: stream codecs for numbers, text, optionals, eithers and lists.
package net.minecraft.network.codec;

import com.mojang.datafixers.util.Either;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;

import java.io.IOException;
import java.io.UncheckedIOException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

import net.minecraft.core.IdMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = of(ByteBuf::readBoolean, ByteBuf::writeBoolean);
    StreamCodec<ByteBuf, Integer> INT = of(ByteBuf::readInt, ByteBuf::writeInt);
    StreamCodec<ByteBuf, Long> LONG = of(ByteBuf::readLong, ByteBuf::writeLong);
    StreamCodec<ByteBuf, Float> FLOAT = of(ByteBuf::readFloat, ByteBuf::writeFloat);
    StreamCodec<ByteBuf, Double> DOUBLE = of(ByteBuf::readDouble, ByteBuf::writeDouble);
    /** An int in 7-bit groups, low group first, the high bit of each byte saying another follows. */
    StreamCodec<ByteBuf, Integer> VAR_INT = of(ByteBufCodecs::readVarInt, ByteBufCodecs::writeVarInt);
    /** A byte array: its length, then its bytes. */
    StreamCodec<ByteBuf, byte[]> BYTE_ARRAY = of(buf -> {
        // The length is used as read; Minecraft first checks it against the readable bytes and
        // rejects a larger one.
        byte[] bytes = new byte[readVarInt(buf)];
        buf.readBytes(bytes);
        return bytes;
    }, (buf, bytes) -> {
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    });
    /** A compound tag: its payload as NBT writes it. */
    StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = of(buf -> {
        try {
            // Reads and writes the compound payload with no type byte before it and no byte quota;
            // Minecraft's codec reads and writes a leading type byte and caps the tag's size, so
            // bytes from one do not fit the other.
            return (CompoundTag) Tag.read((byte) Tag.TAG_COMPOUND, new ByteBufInputStream(buf));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }, (buf, tag) -> {
        try {
            tag.write(new ByteBufOutputStream(buf));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    });
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return of(buf -> {
            // The byte count is not bounded before reading, and only the character count is
            // checked after, with IllegalStateException; Minecraft rejects a byte count above
            // three times the limit first and throws a decoder exception.
            int bytes = readVarInt(buf);
            String string = buf.readCharSequence(bytes, StandardCharsets.UTF_8).toString();
            if (string.length() > maxLength) throw new IllegalStateException("String longer than " + maxLength + ": " + string.length());
            return string;
        }, (buf, string) -> {
            if (string.length() > maxLength) throw new IllegalStateException("String longer than " + maxLength + ": " + string.length());
            byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
            writeVarInt(buf, bytes.length);
            buf.writeBytes(bytes);
        });
    }

    static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<? super B, V> codec) {
        return of(buf -> buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty(), (buf, value) -> {
            buf.writeBoolean(value.isPresent());
            value.ifPresent(v -> codec.encode(buf, v));
        });
    }

    static <B extends ByteBuf, L, R> StreamCodec<B, Either<L, R>> either(StreamCodec<? super B, L> left, StreamCodec<? super B, R> right) {
        return of(buf -> buf.readBoolean() ? Either.left(left.decode(buf)) : Either.right(right.decode(buf)), (buf, value) -> {
            buf.writeBoolean(value.left().isPresent());
            value.ifLeft(l -> left.encode(buf, l)).ifRight(r -> right.encode(buf, r));
        });
    }

    static <T> StreamCodec<ByteBuf, T> idMapper(IntFunction<T> byId, ToIntFunction<T> toId) {
        return VAR_INT.map(byId::apply, toId::applyAsInt);
    }

    static <T> StreamCodec<ByteBuf, T> idMapper(IdMap<T> map) {
        return idMapper(map::byId, map::getId);
    }

    /** The value as an NBT tag: its type byte, then its payload. */
    static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) {
        return of(buf -> {
            try {
                Tag tag = Tag.read(buf.readByte(), new ByteBufInputStream(buf));
                return codec.parse(NbtOps.INSTANCE, tag).getOrThrow(IllegalStateException::new);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }, (buf, value) -> {
            Tag tag = codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow(IllegalStateException::new);
            buf.writeByte(tag.getId());
            try {
                tag.write(new ByteBufOutputStream(buf));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    static int readCount(ByteBuf buf, int maxSize) {
        int count = readVarInt(buf);
        if (count > maxSize) throw new IllegalStateException(count + " elements exceeded max size of: " + maxSize);
        return count;
    }

    static void writeCount(ByteBuf buf, int count, int maxSize) {
        if (count > maxSize) throw new IllegalStateException(count + " elements exceeded max size of: " + maxSize);
        writeVarInt(buf, count);
    }

    /** Writes a list as its size, then each element with the codec given to apply. */
    static <B extends ByteBuf, V> ListOperation<B> list() {
        return new ListOperation<>();
    }

    final class ListOperation<B extends ByteBuf> {
        public <V> StreamCodec<B, List<V>> apply(StreamCodec<? super B, V> codec) {
            return of(buf -> {
                int size = readVarInt(buf);
                List<V> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) list.add(codec.decode(buf));
                return list;
            }, (buf, list) -> {
                writeVarInt(buf, list.size());
                for (V v : list) codec.encode(buf, v);
            });
        }
    }

    static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    private static <B extends ByteBuf, V> StreamCodec<B, V> of(Function<B, V> decoder, BiConsumer<B, V> encoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buf) {
                return decoder.apply(buf);
            }

            @Override
            public void encode(B buf, V value) {
                encoder.accept(buf, value);
            }
        };
    }
}
