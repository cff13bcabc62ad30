/*
 * Draws a speed boost block entity's visual in up to three layers. When the context's flag holds,
 * the entity's AABB is outlined as a translucent box. Next, a visualizer block model, chosen from
 * the entity's speed direction, is stretched over the entity's offset and bounding box. Last, if
 * the local player holds the absolute speed boost item in either hand, one more block model is
 * drawn at the entity's position.
 */
package dev.jab125.minimega.client.block.entity.renderer;

import dev.jab125.minimega.block.entity.SpeedBoostBlockEntity;
import dev.jab125.minimega.init.ModBlocks;

import java.util.List;

import net.minecraft.class_10889;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2382;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_4696;
import net.minecraft.class_5614;
import net.minecraft.class_5819;
import net.minecraft.class_776;
import net.minecraft.class_827;
import net.minecraft.class_863;

public class SpeedBoostBlockEntityRenderer implements class_827<SpeedBoostBlockEntity> {
    private final class_5614.class_5615 context;

    public SpeedBoostBlockEntityRenderer(class_5614.class_5615 context) {
        this.context = context;
    }



    @Override
    public void method_3569(SpeedBoostBlockEntity blockEntity, float partialTick, class_4587 poseStack, class_4597 multiBufferSource, int packedLight, int packedOverlay, class_243 cameraPos) {
        class_2338 blockPos = blockEntity.method_11016();
        int x = 0;
        int y = 0;
        int z = 0;
        SpeedBoostBlockEntity.Box aabb = blockEntity.makeABox();
        if (this.context.method_43334().method_3958()) {
            double x1 = aabb.x0();
            double x2 = aabb.x1();
            double y1 = aabb.y0();
            double y2 = aabb.y1();
            double z1 = aabb.z0();
            double z2 = aabb.z1();
            poseStack.method_22903();
            // The negative scale mirrors every axis and invert negates every coordinate, so the
            // two cancel: a box corner at x = 2 becomes -2 and is mirrored back to 2.
            poseStack.method_22905(-1.0F, -1.0F, -1.0F);
            class_863.method_23102(poseStack, multiBufferSource, invert(blockEntity.makeAABB()), 0.2F, 0.4F, 0.2F, 0.5F);
            poseStack.method_22909();
        }

        poseStack.method_22903();
        class_2382 boundingBox = blockEntity.getBoundingBox();

        // Moves the origin to the minimum corner when a bounding box axis is negative
        var offsetAdjuster = new Object() {
            int a(int offset) {
                return boundingBox.method_10263() < 0 ? offset + boundingBox.method_10263() : offset;
            }

            int b(int offset) {
                return boundingBox.method_10264() < 0 ? offset + boundingBox.method_10264() : offset;
            }

            int c(int offset) {
                return boundingBox.method_10260() < 0 ? offset + boundingBox.method_10260() : offset;
            }
        };
        // A bounding box x of -3 with offset x 1 translates by 1 + (-3) = -2, and the next line
        // scales x by 3, so a unit model spans -2 to 1 and ends at the offset instead of starting
        // there.
        poseStack.method_46416(offsetAdjuster.a(blockEntity.getOffset().method_10263()), offsetAdjuster.b(blockEntity.getOffset().method_10264()), offsetAdjuster.c(blockEntity.getOffset().method_10260()));
        // Absolute sizes keep the scale positive once the origin has been shifted; a zero size
        // flattens the model on that axis.
        poseStack.method_22905(Math.abs(boundingBox.method_10263()), Math.abs(boundingBox.method_10264()), Math.abs(boundingBox.method_10260()));
        if (blockEntity.getSpeedDirection().isSpecial()) {
            // In the special case, a negative speedBoost draws no model.
            if (blockEntity.speedBoost() >= 0) {
                class_2680 blockState = ModBlocks.THERMAL_VISUALIZER.method_9564();
                class_1921 renderType = class_4696.method_23683(blockState);
                class_4588 vertexConsumer = multiBufferSource.getBuffer(renderType);
                class_776 blockRenderDispatcher = this.context.method_32141();
                // Model parts are picked with a random source seeded from the state at blockPos,
                // so the same position gives the same choice every frame.
                List<class_10889> list = blockRenderDispatcher.method_3349(blockState).method_68512(class_5819.method_43049(blockState.method_26190(blockPos)));
                blockRenderDispatcher.method_3350().method_3374(blockEntity.method_10997(), list, blockState, blockPos, poseStack, vertexConsumer, false, class_4608.field_21444);
            }
        } else {
            // isOmni picks the block and getFacing sets its facing property; it is then rendered
            // like the special branch, but with a different render type lookup.
            class_2680 blockState = (blockEntity.getSpeedDirection().isOmni() ? ModBlocks.QBOOSTER_VISUALIZER : ModBlocks.BOOSTER_VISUALIZER).method_9564().method_11657(class_2741.field_12525, blockEntity.getFacing());
            class_1921 renderType = class_4696.method_29359(blockState);
            class_4588 vertexConsumer = multiBufferSource.getBuffer(renderType);
            class_776 blockRenderDispatcher = this.context.method_32141();
            // noinspection deprecation
            List<class_10889> list = blockRenderDispatcher.method_3349(blockState).method_68512(class_5819.method_43049(blockState.method_26190(blockPos)));
            blockRenderDispatcher.method_3350().method_3374(blockEntity.method_10997(), list, blockState, blockPos, poseStack, vertexConsumer, false, class_4608.field_21444);
        }
        // Popping here means the marker below is drawn in the plain block-local pose, not the
        // stretched one.
        poseStack.method_22909();

        // The main hand and off hand are checked in turn; returning after the first match keeps
        // the marker from being drawn twice when both hands hold the item.
        if (class_310.method_1551().field_1724 != null) {
            for (class_1799 heldItem : new class_1799[]{class_310.method_1551().field_1724.method_6047(), class_310.method_1551().field_1724.method_6079()
            }) {
                if (heldItem != null && heldItem.method_31574(ModBlocks.ABSOLUTE_SPEED_BOOST.method_8389())) {
                    this.context.method_32141().method_3353(class_2246.field_10395.method_9564(), poseStack, multiBufferSource, packedLight, class_4608.field_21444);
                    return;
                }
            }
        }
    }


    /**
     * Negates each coordinate: min (1, 0, 2) and max (4, 3, 5) become corners (-1, 0, -2) and (-4,
     * -3, -5).
     */
    private class_238 invert(class_238 accurateAABB) {
        return new class_238(-accurateAABB.field_1323, -accurateAABB.field_1322, -accurateAABB.field_1321, -accurateAABB.field_1320, -accurateAABB.field_1325, -accurateAABB.field_1324);
    }

    @Override
    public int method_33893() {
        // Constant overrides; both boolean queries below return true for any entity and position.
        return 19929;
    }

    @Override
    public boolean method_3563() {
        return true;
    }

    @Override
    public boolean method_33892(SpeedBoostBlockEntity blockEntity, class_243 pos) {
        return true;
    }
}
