/*
 * Draws debug outlines for the level's GLIDE controller whenever entity hitboxes are enabled and a
 * level exists. Each frame, it looks up the controller through MinigamesController. If that lookup
 * yields a GlideMinigameController, it strokes checkpoint bounds, the finish line, deduplicated
 * player boxes and score-ring shapes. The only state kept between frames is the aabbs list, which
 * is refilled on each call.
 */
package dev.jab125.minimega.mod.client.debug;

import dev.jab125.minimega.mod.extension.EntityExtension;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.debug.DebugScreenEntries;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.debug.DebugRenderer;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.util.debug.DebugValueAccess;

/**
 * Draws the glide checkpoints, finish line, recorded player boxes and score rings as gizmos, in
 * world coordinates.
 */
public class GlideDebugRenderer implements DebugRenderer.SimpleDebugRenderer {
    /**
     * Boxes from getPlayerAABBs for the current frame. The list is cleared each frame, so only boxes
     * the controller still returns are drawn.
     */
    private final ArrayList<AABB> aabbs = new ArrayList<>();

    @Override
    public void emitGizmos(double camX, double camY, double camZ, DebugValueAccess debugValueAccess, Frustum frustum, float partialTick) {
        Minecraft instance = Minecraft.getInstance();
        // Nothing is drawn unless entity hitboxes are shown and a level is loaded to look up the
        // controller from.
        if (!instance.debugEntries.isCurrentlyEnabled(DebugScreenEntries.ENTITY_HITBOXES)) {
            return;
        }
        if (instance.level == null) {
            return;
        }
        // If getController returns null or any other type, the pattern match fails and nothing is
        // drawn.
        if (MinigamesController.getMinigameController(instance.level).getController(Minigame.GLIDE) instanceof GlideMinigameController controller){
            for (GlideMinigameController.Checkpoint checkpoint : controller.getCheckpoints()) {
                // Builds a box from the checkpoint's six corner coordinates so it can be passed to
                // Gizmos.cuboid.
                AABB aabb = new AABB(checkpoint.x0, checkpoint.y0, checkpoint.z0, checkpoint.x1, checkpoint.y1, checkpoint.z1);
                Gizmos.cuboid(aabb, GizmoStyle.stroke(0xFFE5E5E5));
            }
            Gizmos.cuboid(controller.getFinishLine(), GizmoStyle.stroke(0xFFE5E5E5));
            // Emptied before refilling; otherwise boxes from earlier frames would pile up and be
            // drawn again.
            aabbs.clear();
            LocalPlayer player = instance.player;
            // With no local player, the list stays empty and no player boxes are drawn that frame.
            if (player != null) {
                EntityExtension extension = (EntityExtension) player;
                for (AABB aabb1 : controller.getPlayerAABBs()) {
                    // contains compares by AABB equality, so two boxes with identical bounds are
                    // drawn only once.
                    if (!aabbs.contains(aabb1)) {
                        aabbs.add(aabb1);
                    }
                }
            }
            for (AABB aabb1 : aabbs) {
                System.out.println("Rendering AABB" + aabb1);
                Gizmos.cuboid(aabb1, GizmoStyle.stroke(0xFFE5E5E5));
            }

            for (GlideMinigameController.ScoreRing scoreRing : controller.getScoreRings()) {
                Direction.Axis axis = scoreRing.axis;
                VoxelShape voxelShape = scoreRing.getVoxelShape();
                // A ring whose getVoxelShape returns null is skipped. The others are split into
                // boxes by toAabbs and stroked with -1 instead of 0xFFE5E5E5.
                if (voxelShape == null) continue;
                voxelShape.toAabbs().forEach(box -> Gizmos.cuboid(box, GizmoStyle.stroke(-1)));
            }
        }
    }
}
