// Stand-in for Blaze3D's PoseStack: a stack of transforms, each a translation here.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.world.phys.Vec3;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(Vec3.ZERO));
    }

    public void pushPose() {
        poses.push(last());
    }

    public void popPose() {
        poses.pop();
    }

    public Pose last() {
        return poses.peek();
    }

    public void translate(double x, double y, double z) {
        // Only adds to an offset, where Minecraft's stack multiplies a full transform matrix.
        poses.push(new Pose(poses.pop().translation().add(x, y, z)));
    }

    public void translate(Vec3 offset) {
        translate(offset.x, offset.y, offset.z);
    }

    public record Pose(Vec3 translation) {
    }
}
