package dev.jab125.minimega.client.debug;

import dev.jab125.minimega.extension.EntityExtension;
import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.controller.MinigamesController;
import dev.jab125.minimega.util.controller.glide.GlideMinigameController;

import java.util.ArrayList;

import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_265;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_746;
import net.minecraft.class_863;
import net.minecraft.class_9974;

/**
 * Draws the glide checkpoints, finish line, recorded player boxes and score rings. Every box is
 * shifted by minus the camera position before it is drawn.
 */
public class GlideDebugRenderer implements class_863.class_864 {
    /**
     * Boxes from getPlayerAABBs pile up here across frames. Nothing removes them, so a box keeps
     * being drawn after the controller stops returning it.
     */
    private final ArrayList<class_238> aabbs = new ArrayList<>();

    @Override
    public void method_23109(class_4587 poseStack, class_4597 multiBufferSource, double camX, double camY, double camZ) {
        class_310 instance = class_310.method_1551();
        // Nothing is drawn unless method_3958 is true and a level is loaded to look up the
        // controller from.
        if (!instance.method_1561().method_3958()) {
            return;
        }
        if (instance.field_1687 == null) {
            return;
        }
        // Any controller for GLIDE other than a GlideMinigameController draws nothing.
        if (MinigamesController.getMinigameController(instance.field_1687).getController(Minigame.GLIDE) instanceof GlideMinigameController controller){
            class_4588 vertexConsumer = multiBufferSource.getBuffer(class_1921.method_23594());
            for (GlideMinigameController.Checkpoint checkpoint : controller.getCheckpoints()) {
                // Corners become camera-relative, e.g. x0 = 100 with camX = 98 gives 2.
                class_238 aabb = new class_238(checkpoint.x0 - camX, checkpoint.y0-camY, checkpoint.z0 - camZ, checkpoint.x1 - camX, checkpoint.y1 - camY, checkpoint.z1 - camZ);
                class_9974.method_62293(poseStack, vertexConsumer, aabb.field_1323, aabb.field_1322, aabb.field_1321, aabb.field_1320, aabb.field_1325, aabb.field_1324, 0.9F, 0.9F, 0.9F, 1F, 0.5F, 0.5F, 0.5F);
            }
            class_238 aabb = controller.getFinishLine().method_989(-camX, -camY, -camZ);
            class_9974.method_62293(poseStack, vertexConsumer, aabb.field_1323, aabb.field_1322, aabb.field_1321, aabb.field_1320, aabb.field_1325, aabb.field_1324, 0.9F, 0.9F, 0.9F, 1F, 0.5F, 0.5F, 0.5F);
            class_746 player = instance.field_1724;
            if (player != null) {
                EntityExtension extension = (EntityExtension) player;
                for (class_238 aabb1 : controller.getPlayerAABBs()) {
                    // contains compares with equals, so a box equal to a stored one is skipped
                    // even if it is a new instance.
                    if (!aabbs.contains(aabb1)) {
                        aabbs.add(aabb1);
                    }
                }
            }
            for (class_238 aabb1 : aabbs) {
                System.out.println("Rendering AABB" + aabb1);
                // Only the loop variable is reassigned. The stored box keeps world coordinates and
                // is offset again each frame.
                aabb1 = aabb1.method_989(-camX, -camY, -camZ);
                class_9974.method_62293(poseStack, vertexConsumer, aabb1.field_1323, aabb1.field_1322, aabb1.field_1321, aabb1.field_1320, aabb1.field_1325, aabb1.field_1324, 0.9F, 0.9F, 0.9F, 1F, 0.5F, 0.5F, 0.5F);
            }

            for (GlideMinigameController.ScoreRing scoreRing : controller.getScoreRings()) {
                class_2350.class_2351 axis = scoreRing.axis;
                class_265 voxelShape = scoreRing.getVoxelShape();
                // Rings with no shape are skipped.
                if (voxelShape == null) continue;
                class_9974.method_62296(poseStack, vertexConsumer, voxelShape.method_1096(-camX, -camY, -camZ), 0D, 0D, 0D, -1);
            }
        }
    }
}
