// Stand-in for Minecraft's GizmoStyle: how a debug gizmo is drawn.
package net.minecraft.gizmos;

public record GizmoStyle(int strokeColor) {
    public static GizmoStyle stroke(int color) {
        return new GizmoStyle(color);
    }
}
