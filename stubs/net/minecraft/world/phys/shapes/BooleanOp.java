// Stand-in for Minecraft's BooleanOp: how two shapes are combined.
package net.minecraft.world.phys.shapes;

public enum BooleanOp {
    OR
}
