// Stand-in for Minecraft's SectionPos: the position of a 16-block cube section.
package net.minecraft.core;

public class SectionPos extends Vec3i {
    private SectionPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static SectionPos of(BlockPos pos) {
        return new SectionPos(blockToSectionCoord(pos.getX()), blockToSectionCoord(pos.getY()), blockToSectionCoord(pos.getZ()));
    }

    public static int blockToSectionCoord(int block) {
        return block >> 4;
    }

    public static int sectionToBlockCoord(int section) {
        return section << 4;
    }

    /** x in the top 22 bits, z in the next 22, y in the low 20. */
    public static long asLong(int x, int y, int z) {
        return ((long) x & 0x3FFFFFL) << 42 | ((long) z & 0x3FFFFFL) << 20 | (long) y & 0xFFFFFL;
    }
}
