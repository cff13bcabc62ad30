package dev.jab125.minimega.mod.util;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ProgressUtil {
    private ProgressUtil() {
    }

    /**
     * How far position has come from the centre of from towards the centre of to, from 0 to 1:
     * the position is projected onto the line between the two centres.
     */
    public static double calculateInterpolation(AABB from, AABB to, Vec3 position) {
        Vec3 start = from.getCenter();
        Vec3 path = to.getCenter().subtract(start);
        double length = path.lengthSqr();
        if (length == 0) return 0;
        return Math.clamp(position.subtract(start).dot(path) / length, 0.0, 1.0);
    }
}
