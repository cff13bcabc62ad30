// Stand-in for Minecraft's BlockPos: the position of a block.
package net.minecraft.core;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.StreamCodec;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    /**
     * Each position goes out as three ints, which is 12 bytes; Minecraft's codec sends one packed
     * long.
     */
    public static final StreamCodec<ByteBuf, BlockPos> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public BlockPos decode(ByteBuf buf) {
            return new BlockPos(buf.readInt(), buf.readInt(), buf.readInt());
        }

        @Override
        public void encode(ByteBuf buf, BlockPos pos) {
            buf.writeInt(pos.getX());
            buf.writeInt(pos.getY());
            buf.writeInt(pos.getZ());
        }
    };

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** The block containing the point: each coordinate rounded down. */
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public BlockPos relative(Direction direction) {
        return offset(direction.getStepX(), direction.getStepY(), direction.getStepZ());
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    /** Every position in the box between the two corners, corners included. */
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        // Each block gets its own new position here, whereas Minecraft's betweenClosed walks
        // lazily and hands back one reused mutable position that callers must copy.
        List<BlockPos> positions = new ArrayList<>();
        for (int px = Math.min(a.x, b.x); px <= Math.max(a.x, b.x); px++)
            for (int py = Math.min(a.y, b.y); py <= Math.max(a.y, b.y); py++)
                for (int pz = Math.min(a.z, b.z); pz <= Math.max(a.z, b.z); pz++) positions.add(new BlockPos(px, py, pz));
        return positions;
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public MutableBlockPos setY(int y) {
            this.y = y;
            return this;
        }
    }
}
