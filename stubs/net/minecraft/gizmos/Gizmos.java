// Stand-in for Minecraft's Gizmos: debug shapes added for the current frame; the stand-in draws nothing.
package net.minecraft.gizmos;

import net.minecraft.world.phys.AABB;

public final class Gizmos {
    private Gizmos() {
    }

    public static void cuboid(AABB box, GizmoStyle style) {
    }
}
