// Stand-in for Minecraft's DebugRenderer: the world's debug renderers, which emit gizmos for a frame.
package net.minecraft.client.renderer.debug;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.util.debug.DebugValueAccess;

public class DebugRenderer {
    /** One debug renderer: emits its gizmos for the frame seen from the camera at camX, camY, camZ. */
    public interface SimpleDebugRenderer {
        void emitGizmos(double camX, double camY, double camZ, DebugValueAccess debugValueAccess, Frustum frustum, float partialTick);
    }
}
