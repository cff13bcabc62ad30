// Stand-in for Minecraft's NumericTag: an NBT number.
package net.minecraft.nbt;

public sealed interface NumericTag extends Tag permits ByteTag, ShortTag, IntTag, LongTag, FloatTag, DoubleTag {
    Number box();
}
