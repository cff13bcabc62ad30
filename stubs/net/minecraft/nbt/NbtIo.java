// Stand-in for Minecraft's NbtIo: reads a compound in the NBT file format, gzipped.
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public final class NbtIo {
    private NbtIo() {
    }

    /** The file holds one named compound; the name is read and dropped. */
    public static CompoundTag readCompressed(InputStream input, NbtAccounter accounter) throws IOException {
        DataInputStream data = new DataInputStream(new GZIPInputStream(input));
        if (data.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a compound");
        data.readUTF();
        return (CompoundTag) Tag.read(Tag.TAG_COMPOUND, data);
    }
}
