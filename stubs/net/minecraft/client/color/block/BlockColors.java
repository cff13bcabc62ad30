// Stand-in for Minecraft's BlockColors: the tints of blocks.
package net.minecraft.client.color.block;

public class BlockColors {
}
