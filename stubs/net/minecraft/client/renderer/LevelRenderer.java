// Stand-in for Minecraft's LevelRenderer: extracts the level's render state each frame and runs the submit stages, firing Fabric's level render events; nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.LevelRenderState;

public class LevelRenderer {
    /**
     * Every vertex written to this sink is dropped, so submitted geometry runs its writer code but
     * nothing is drawn.
     */
    private static final VertexConsumer NO_OUTPUT = new VertexConsumer() {
        @Override
        public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
            return this;
        }

        @Override
        public VertexConsumer setColor(int color) {
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setOverlay(int overlay) {
            return this;
        }

        @Override
        public VertexConsumer setLight(int light) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
            return this;
        }
    };

    private final Minecraft minecraft;
    private boolean needsUpdate;

    public LevelRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void needsUpdate() {
        needsUpdate = true;
    }

    /** One frame of the client's level. */
    public void renderLevel(DeltaTracker deltaTracker) {
        ClientLevel level = minecraft.level;
        if (level == null) return;
        LevelRenderState state = new LevelRenderState();
        // Only the camera position is extracted; the rest of the state keeps its defaults, unlike
        // Minecraft, which extracts the whole level here.
        state.cameraRenderState.pos = minecraft.gameRenderer.getMainCamera().position();
        LevelRenderEvents.END_EXTRACTION.invoker().endExtraction(new LevelExtractionContext() {
            @Override
            public ClientLevel level() {
                return level;
            }

            @Override
            public LevelRenderState levelState() {
                return state;
            }

            @Override
            public DeltaTracker deltaTracker() {
                return deltaTracker;
            }
        });
        PoseStack poseStack = new PoseStack();
        // The render type is ignored, and each renderer runs at once with the pose on top of the
        // stack.
        SubmitNodeCollector collector = (stack, renderType, renderer) -> renderer.render(stack.last(), NO_OUTPUT);
        LevelRenderContext context = new LevelRenderContext() {
            @Override
            public GameRenderer gameRenderer() {
                return minecraft.gameRenderer;
            }

            @Override
            public LevelRenderState levelState() {
                return state;
            }

            @Override
            public PoseStack poseStack() {
                return poseStack;
            }

            @Override
            public SubmitNodeCollector submitNodeCollector() {
                return collector;
            }
        };
        LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(context);
        LevelRenderEvents.BEFORE_GIZMOS.invoker().beforeGizmos(context);
        needsUpdate = false;
    }
}
