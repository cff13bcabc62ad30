// Stand-in for Minecraft's NbtIo: reads and writes a compound in the NBT file format, gzipped.
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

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

    public static void writeCompressed(CompoundTag tag, OutputStream output) throws IOException {
        GZIPOutputStream gzip = new GZIPOutputStream(output);
        DataOutputStream data = new DataOutputStream(gzip);
        data.writeByte(Tag.TAG_COMPOUND);
        data.writeUTF("");
        tag.write(data);
        data.flush();
        gzip.finish();
    }
}
