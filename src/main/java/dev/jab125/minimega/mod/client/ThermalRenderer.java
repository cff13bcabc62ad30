/*
 * Turns a thermal's bounding box into a grid of one-block quads just above its bottom face, and
 * submits them together as one translucent custom geometry. Each quad carries the whole booster
 * visualizer texture, with the light and overlay the caller passes.
 */
package dev.jab125.minimega.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Draws a thermal whose speed direction is not special as a floor of booster visualizer tiles:
 * one tile on each block of the thermal's bottom layer.
 */
public class ThermalRenderer {
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("minimega", "textures/block/booster_visualizer.png");

    public void render2(SubmitNodeCollector collector, BlockModelResolver blockModelResolver, GlideMinigameController.Thermal thermal, int seed, PoseStack poseStack, int light, int overlay, @Nullable BlockAndTintGetter level) {
        AABB bounds = thermal.bounds();
        // The minimum corners are floored and the maximum corners ceiled, so a partly covered
        // block still gets a tile. For example, bounds from 0.5 to 2.2 on x give tiles at x 0, 1
        // and 2.
        int x0 = (int) Math.floor(bounds.minX);
        int x1 = (int) Math.ceil(bounds.maxX);
        int z0 = (int) Math.floor(bounds.minZ);
        int z1 = (int) Math.ceil(bounds.maxZ);
        // The tiles are lifted 0.01 above the bottom face so they do not flicker against a surface
        // at that same height.
        float y = (float) bounds.minY + 0.01f;
        collector.submitCustomGeometry(poseStack, RenderTypes.entityTranslucent(TEXTURE), (pose, buffer) -> {
            for (int x = x0; x < x1; x++) {
                for (int z = z0; z < z1; z++) {
                    // The four corners go round the block in a fixed order with matching UV
                    // corners, so each tile shows the full texture exactly once.
                    buffer.addVertex(pose, x, y, z).setColor(-1).setUv(0, 0).setOverlay(overlay).setLight(light).setNormal(pose, 0, 1, 0);
                    buffer.addVertex(pose, x, y, z + 1).setColor(-1).setUv(0, 1).setOverlay(overlay).setLight(light).setNormal(pose, 0, 1, 0);
                    buffer.addVertex(pose, x + 1, y, z + 1).setColor(-1).setUv(1, 1).setOverlay(overlay).setLight(light).setNormal(pose, 0, 1, 0);
                    buffer.addVertex(pose, x + 1, y, z).setColor(-1).setUv(1, 0).setOverlay(overlay).setLight(light).setNormal(pose, 0, 1, 0);
                }
            }
        });
    }
}
