/*
 * Draws a beacon-style beam out of a BeaconBeamBlockEntity, pointed along the entity's direction
 * and as long as its size, using the vanilla beacon beam routine. The outer method shifts the
 * pose. The middle one rotates it and fixes the beam's look. The inner one passes everything
 * through.
 */
package dev.jab125.minimega.client.block.entity.renderer;

import dev.jab125.minimega.block.entity.BeaconBeamBlockEntity;

import net.minecraft.class_1767;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_822;
import net.minecraft.class_827;

public class BeaconBeamBlockEntityRenderer implements class_827<BeaconBeamBlockEntity> {
    private final class_5614.class_5615 context;
    public BeaconBeamBlockEntityRenderer(class_5614.class_5615 context) {
        this.context = context;
    }

    @Override
    public void method_3569(BeaconBeamBlockEntity blockEntity, float partialTick, class_4587 poseStack, class_4597 multiBufferSource, int packedLight, int packedOverlay, class_243 cameraPos) {
        // Game time is passed on so the beam routine can animate.
        long gameTime = blockEntity.method_10997().method_8510();
        poseStack.method_22903();
        // Shift one block against the facing direction
        poseStack.method_61958(blockEntity.getDirection().method_62676().method_1029().method_18805(-1.0, -1.0, -1.0));
        renderBeaconBeam(partialTick, poseStack, multiBufferSource, blockEntity.getDirection(), blockEntity.getSize(), gameTime);
        poseStack.method_22909();
    }

    private void renderBeaconBeam(float partialTick, class_4587 poseStack, class_4597 multiBufferSource, class_2350 facing, int size, long gameTime) {
        poseStack.method_22903();
        // Rotates about the block centre (0.5, 0.5, 0.5) by the facing's rotation. The beam is
        // drawn upward from offset 0 to height size, so after the rotation it points along facing;
        // a size of 5 gives a five-block beam.
        poseStack.method_49278(facing.method_23224(), 0.5f, 0.5f, 0.5f);
        renderBeaconBeam(poseStack, multiBufferSource, class_822.field_4338, partialTick, 1.0f, gameTime, 0, size, class_1767.field_7952.method_7787(), 0.2f, 0.25f);
        poseStack.method_22909();
    }

    private void renderBeaconBeam(class_4587 poseStack, class_4597 bufferSource, class_2960 beamLocation, float partialTicks, float textureScale, long gameTime, int yOffset, int height, int color, float beamRadius, float glowRadius) {
        class_822.method_3545(poseStack, bufferSource, beamLocation, partialTicks, textureScale, gameTime, yOffset, height, color, beamRadius, glowRadius);
    }


    /**
     * Returns a fixed 2560 rather than deriving it from the entity.
     */
    public int method_33893() {
        return 2560;
    }

    @Override
    public boolean method_3563(BeaconBeamBlockEntity blockEntity) {
        return true;
    }

    @Override
    public boolean method_33892(BeaconBeamBlockEntity beaconBlockEntity, class_243 cameraPos) {
        return true;
    }
}
