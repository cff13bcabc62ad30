/*
 * Builds a beam as the four side faces of a square tube around the centre of the pose's block,
 * reaching beamLength blocks in one direction, and submits them as custom geometry in the beacon
 * beam render type. The V coordinate shifts with game time and partial tick, so the pattern moves
 * smoothly between ticks.
 */
package dev.jab125.minimega.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.LightCoordsUtil;

/**
 * Draws a Glide beacon beam: a square column of the beacon beam texture, scrolling with the game
 * time, from the pose's origin along its direction.
 */
public class BeaconRenderer {
    private static final Identifier BEAM_LOCATION = Identifier.withDefaultNamespace("textures/entity/beacon_beam.png");
    private static final float RADIUS = 0.2f;

    public void submit(float partialTick, PoseStack poseStack, SubmitNodeCollector collector, Direction direction, int beamLength, long gameTime) {
        // One texture height scrolls past every 40 ticks.
        float v0 = -((gameTime % 40) + partialTick) / 40.0f;
        // The texture repeats every two blocks of beam: a 10-block beam spans v0 to v0 + 5, which
        // is five texture heights.
        float v1 = v0 + beamLength * 0.5f;
        float dx = direction.getStepX();
        // Only UP and DOWN give a vertical step. Every other direction leaves dy at 0, so the beam
        // runs along x or z.
        float dy = direction == Direction.UP ? 1 : direction == Direction.DOWN ? -1 : 0;
        float dz = direction.getStepZ();
        // The two axes across the beam: for a vertical beam x and z, otherwise y and the other
        // horizontal axis.
        float[][] corners = dy != 0
                ? new float[][]{{-RADIUS, 0, -RADIUS}, {RADIUS, 0, -RADIUS}, {RADIUS, 0, RADIUS}, {-RADIUS, 0, RADIUS}}
                : new float[][]{{-RADIUS * Math.abs(dz), -RADIUS, -RADIUS * Math.abs(dx)}, {RADIUS * Math.abs(dz), -RADIUS, RADIUS * Math.abs(dx)}, {RADIUS * Math.abs(dz), RADIUS, RADIUS * Math.abs(dx)}, {-RADIUS * Math.abs(dz), RADIUS, -RADIUS * Math.abs(dx)}};
        // Light is packed at the maximum for both block and sky, so the beam looks the same in
        // dark places.
        int light = LightCoordsUtil.pack(15, 15);
        collector.submitCustomGeometry(poseStack, RenderTypes.beaconBeam(BEAM_LOCATION, false), (pose, buffer) -> {
            // Each pass draws one side, from corner i to the next, wrapping from 3 back to 0. The
            // near edge takes v1, and the far edge, moved by the beam length, takes v0.
            for (int i = 0; i < 4; i++) {
                float[] a = corners[i];
                float[] b = corners[(i + 1) % 4];
                float ex = dx * beamLength;
                float ey = dy * beamLength;
                float ez = dz * beamLength;
                // Corners are offset by 0.5 to centre the tube in the block, and the 0.2 radius
                // makes it 0.4 blocks across.
                buffer.addVertex(pose, 0.5f + a[0], 0.5f + a[1], 0.5f + a[2]).setColor(-1).setUv(0, v1).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0, 1, 0);
                buffer.addVertex(pose, 0.5f + b[0], 0.5f + b[1], 0.5f + b[2]).setColor(-1).setUv(1, v1).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0, 1, 0);
                buffer.addVertex(pose, 0.5f + b[0] + ex, 0.5f + b[1] + ey, 0.5f + b[2] + ez).setColor(-1).setUv(1, v0).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0, 1, 0);
                buffer.addVertex(pose, 0.5f + a[0] + ex, 0.5f + a[1] + ey, 0.5f + a[2] + ez).setColor(-1).setUv(0, v0).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0, 1, 0);
            }
        });
    }
}
