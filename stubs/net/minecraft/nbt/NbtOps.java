// Stand-in for Minecraft's NbtOps: DynamicOps over NBT tags.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.nio.ByteBuffer;
import java.util.stream.Stream;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    /** Ints, longs, floats and doubles keep their type; any other number is stored as a double. */
    @Override
    public Tag createNumeric(Number number) {
        // Bytes and shorts also keep their type. Minecraft's NbtOps.createNumeric makes a
        // DoubleTag for any number, and gets typed tags through createInt, createLong and the
        // like, which here fall back to this method.
        return switch (number) {
            case Byte b -> new ByteTag(b);
            case Short s -> new ShortTag(s);
            case Integer i -> new IntTag(i);
            case Long l -> new LongTag(l);
            case Float f -> new FloatTag(f);
            default -> new DoubleTag(number.doubleValue());
        };
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public Tag createBoolean(boolean value) {
        return new ByteTag((byte) (value ? 1 : 0));
    }

    @Override
    public Tag createList(Stream<Tag> elements) {
        return new ListTag(elements.toList());
    }

    @Override
    public Tag createMap(Stream<Pair<Tag, Tag>> entries) {
        CompoundTag compound = new CompoundTag();
        entries.forEach(p -> compound.put(((StringTag) p.getFirst()).value(), p.getSecond()));
        return compound;
    }

    @Override
    public Tag createByteList(ByteBuffer bytes) {
        byte[] array = new byte[bytes.remaining()];
        bytes.duplicate().get(array);
        return new ByteArrayTag(array);
    }

    @Override
    public DataResult<ByteBuffer> getByteBuffer(Tag input) {
        return input instanceof ByteArrayTag bytes ? DataResult.success(ByteBuffer.wrap(bytes.value())) : DynamicOps.super.getByteBuffer(input);
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag number ? DataResult.success(number.box()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag string ? DataResult.success(string.value()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Tag input) {
        return input instanceof ByteTag b ? DataResult.success(b.value() != 0) : DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        // Only a ListTag streams here; Minecraft's NbtOps also streams the elements of byte, int
        // and long array tags.
        return input instanceof ListTag list ? DataResult.success(list.stream()) : DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        if (input instanceof CompoundTag compound) return DataResult.success(compound.keySet().stream().map(key -> Pair.of(createString(key), compound.get(key))));
        return DataResult.error(() -> "Not a compound: " + input);
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
