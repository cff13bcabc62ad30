// Stand-in for Minecraft's Tag: a value of the NBT data format.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public sealed interface Tag permits EndTag, NumericTag, StringTag, ByteArrayTag, ListTag, CompoundTag {
    byte TAG_END = 0, TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6,
            TAG_BYTE_ARRAY = 7, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10;

    byte getId();

    void write(DataOutput output) throws IOException;

    /** Reads the payload of a tag whose type id has already been read. */
    static Tag read(byte id, DataInput input) throws IOException {
        // Nothing here limits nesting depth or bytes read, unlike Minecraft's reader, which counts
        // both.
        return switch (id) {
            case TAG_END -> EndTag.INSTANCE;
            case TAG_BYTE -> new ByteTag(input.readByte());
            case TAG_SHORT -> new ShortTag(input.readShort());
            case TAG_INT -> new IntTag(input.readInt());
            case TAG_LONG -> new LongTag(input.readLong());
            case TAG_FLOAT -> new FloatTag(input.readFloat());
            case TAG_DOUBLE -> new DoubleTag(input.readDouble());
            case TAG_BYTE_ARRAY -> {
                byte[] bytes = new byte[input.readInt()];
                input.readFully(bytes);
                yield new ByteArrayTag(bytes);
            }
            case TAG_STRING -> StringTag.valueOf(input.readUTF());
            case TAG_LIST -> {
                byte elementId = input.readByte();
                int size = input.readInt();
                List<Tag> elements = new ArrayList<>(size);
                for (int i = 0; i < size; i++) elements.add(read(elementId, input));
                yield new ListTag(elements);
            }
            case TAG_COMPOUND -> {
                CompoundTag compound = new CompoundTag();
                for (byte childId = input.readByte(); childId != TAG_END; childId = input.readByte()) {
                    String name = input.readUTF();
                    compound.put(name, read(childId, input));
                }
                yield compound;
            }
            // Ids 11 and 12, NBT's int and long arrays, throw here; Minecraft reads both.
            default -> throw new IOException("Unknown NBT tag type " + id);
        };
    }
}
