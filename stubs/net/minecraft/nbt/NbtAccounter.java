// Stand-in for Minecraft's NbtAccounter: a limit on how much NBT may be read; the stand-in sets none.
package net.minecraft.nbt;

public final class NbtAccounter {
    private NbtAccounter() {
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }
}
