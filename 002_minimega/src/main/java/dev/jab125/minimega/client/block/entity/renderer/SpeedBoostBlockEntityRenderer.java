/*
 * Draws a SpeedBoostBlockEntity as an optional outline of its box, a visualizer block model
 * stretched over its bounding box, and a marker block while the local player holds an absolute
 * speed boost. The visualizer is chosen by speed direction. Special directions use the thermal
 * visualizer; the others use a booster or omni booster oriented by the entity's facing. Each model
 * is placed inside a pushed pose by translating to the entity's offset and scaling by its bounding
 * box.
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
import net.minecraft.class_9974;

public class SpeedBoostBlockEntityRenderer implements class_827<SpeedBoostBlockEntity> {
    private final class_5614.class_5615 context;
    public SpeedBoostBlockEntityRenderer(class_5614.class_5615 context) {
        this.context = context;
    }

    @Override
    public void method_3569(SpeedBoostBlockEntity blockEntity, float partialTick, class_4587 poseStack, class_4597 multiBufferSource, int packedLight, int packedOverlay, class_243 cameraPos) {
        // Fetched every frame, though only the outline below writes to it.
        class_4588 lineConsumer = multiBufferSource.getBuffer(class_1921.method_23594());
        class_2338 blockPos = blockEntity.method_11016();
        int x = 0;
        int y = 0;
        int z = 0;
        // Render cube outline only if F3+B
        SpeedBoostBlockEntity.Box box = blockEntity.makeABox();
        if (context.method_43334().method_3958()) {
            double minX = box.x0();
            double maxX = box.x1();
            double minY = box.y0();
            double maxY = box.y1();
            double minZ = box.z0();
            double maxZ = box.z1();
            class_9974.method_62293(poseStack, lineConsumer, minX, minY, minZ, maxX, maxY, maxZ, 0.9f, 0.9f, 0.9f, 1f, 0.5f, 0.5f, 0.5f);
        }

        poseStack.method_22903();
        // Offset comes before scale, so the unit block model spans the bounding box from the
        // offset corner. A bounding box of (3, 1, 2) stretches it to three by one by two blocks.
        poseStack.method_46416(blockEntity.getOffset().method_10263(), blockEntity.getOffset().method_10264(), blockEntity.getOffset().method_10260());
        class_2382 boundingBox = blockEntity.getBoundingBox();
        poseStack.method_22905(boundingBox.method_10263(), boundingBox.method_10264(), boundingBox.method_10260());
        if (blockEntity.getSpeedDirection().isSpecial()) {
            // For special directions, a negative speedBoost draws no model.
            if (blockEntity.speedBoost() >= 0) {
                class_2680 thermal_visualizer = ModBlocks.THERMAL_VISUALIZER.method_9564();
                class_4588 buffer = multiBufferSource.getBuffer(class_4696.method_23683(thermal_visualizer));
                class_776 blockRenderDispatcher = context.method_32141();
                // The random source is seeded from the state's seed at blockPos, so the same
                // position picks the same model parts every frame.
                List<class_10889> randomSelector = blockRenderDispatcher.method_3349(thermal_visualizer).method_68512(class_5819.method_43049(thermal_visualizer.method_26190(blockPos)));
                blockRenderDispatcher.method_3350().method_3374(blockEntity.method_10997(), randomSelector, thermal_visualizer, blockPos, poseStack, buffer, false, class_4608.field_21444);
            }
        } else {
            // Omni directions use the QBOOSTER visualizer. Its facing property is set from
            // getFacing(), so the model follows the entity's facing.
            class_2680 booster_visualizer = (blockEntity.getSpeedDirection().isOmni() ? ModBlocks.QBOOSTER_VISUALIZER : ModBlocks.BOOSTER_VISUALIZER)
                .method_9564().method_11657(class_2741.field_12525, blockEntity.getFacing());
            class_1921 renderType = class_4696.method_29359(booster_visualizer);
            class_4588 buffer = multiBufferSource.getBuffer(renderType);
            class_776 blockRenderDispatcher = context.method_32141();
            List<class_10889> randomSelector = blockRenderDispatcher.method_3349(booster_visualizer).method_68512(class_5819.method_43049(booster_visualizer.method_26190(blockPos)));
            blockRenderDispatcher.method_3350().method_3374(blockEntity.method_10997(), randomSelector, booster_visualizer, blockPos, poseStack, buffer, false, class_4608.field_21444);
        }
        // Popping here keeps the marker below free of the offset and scale.
        poseStack.method_22909();

        // Show a marker block while either hand holds an absolute speed boost
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1724 != null) {
            // Both held stacks are checked. Returning on the first match draws the marker at most
            // once, even when both hands hold the item.
            for (class_1799 itemStack : new class_1799[]{class_310.method_1551().field_1724.method_6047(), class_310.method_1551().field_1724.method_6079()}) {
                if (itemStack != null && itemStack.method_31574(ModBlocks.ABSOLUTE_SPEED_BOOST.method_8389())) {
                    context.method_32141().method_3353(class_2246.field_10395.method_9564(), poseStack, multiBufferSource, packedLight, class_4608.field_21444);
                    return;
                }
            }
        }
    }

    /**
     * Returns a constant 19929, independent of the entity.
     */
    public int method_33893() {
        return 19929;
    }

    @Override
    public boolean method_3563(SpeedBoostBlockEntity blockEntity) {
        return true;
    }

    @Override
    public boolean method_33892(SpeedBoostBlockEntity blockEntity, class_243 cameraPos) {
        return true;
    }
}
