/*
 * Draws a beam for a beam block entity by reusing the static beam routine of class_822. The entry
 * point moves the pose one unit back along the entity's direction. A helper then rotates the pose
 * to that direction and draws a beam whose height is the entity's size. Each method pops exactly
 * what it pushed, so no transform leaks to later renderers.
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
        long gameTime = blockEntity.method_10997().method_8510();
        poseStack.method_22903();
        // Shift back one unit against the beam direction
        poseStack.method_61958(blockEntity.getDirection().method_62676().method_1029().method_18805(-1.0, -1.0, -1.0));
        renderBeaconBeam(partialTick, poseStack, multiBufferSource, blockEntity.getDirection(), blockEntity.getSize(), gameTime);
        poseStack.method_22909();
    }

    private void renderBeaconBeam(float partialTick, class_4587 poseStack, class_4597 multiBufferSource, class_2350 direction, int size, long gameTime) {
        poseStack.method_22903();
        // Point the beam along the direction, rotating around the block centre
        poseStack.method_49278(direction.method_23224(), 0.5F, 0.5F, 0.5F);
        // The beam starts at offset 0 and runs size units, with texture scale 1, a fixed dye
        // colour, and fixed inner and outer radii of 0.2 and 0.25.
        renderBeaconBeam(poseStack, multiBufferSource, class_822.field_4338, partialTick, 1.0F, gameTime, 0, size, class_1767.field_7952.method_7787(), 0.2F, 0.25F);
        poseStack.method_22909();
    }


    /**
     * Forwards every argument unchanged to the static routine.
     */
    private void renderBeaconBeam(class_4587 poseStack, class_4597 bufferSource, class_2960 beamLocation, float partialTick, float textureScale, long gameTime, int yOffset, int height, int color, float beamRadius, float glowRadius) {
        class_822.method_3545(poseStack, bufferSource, beamLocation, partialTick, textureScale, gameTime, yOffset, height, color, beamRadius, glowRadius);
    }


    @Override
    public int method_33893() {
        // Constant overrides; both boolean queries below return true for any entity and position.
        return 2560;
    }

    @Override
    public boolean method_3563() {
        return true;
    }

    @Override
    public boolean method_33892(BeaconBeamBlockEntity beaconBlockEntity, class_243 pos) {
        return true;
    }
}
