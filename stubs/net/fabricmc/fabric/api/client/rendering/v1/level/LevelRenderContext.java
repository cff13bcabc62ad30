// Stand-in for Fabric API's LevelRenderContext: what a listener sees while the level is submitted for drawing.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;

public interface LevelRenderContext {
    GameRenderer gameRenderer();

    LevelRenderState levelState();

    PoseStack poseStack();

    SubmitNodeCollector submitNodeCollector();
}
