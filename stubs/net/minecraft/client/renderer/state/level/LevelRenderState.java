// Stand-in for Minecraft's LevelRenderState: what was extracted from the level for one frame, with Fabric's extra data by key.
package net.minecraft.client.renderer.state.level;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;

import org.jetbrains.annotations.Nullable;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
    private final Map<RenderStateDataKey<?>, Object> data = new HashMap<>();

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getData(RenderStateDataKey<T> key) {
        return (T) data.get(key);
    }

    public <T> void setData(RenderStateDataKey<T> key, T value) {
        data.put(key, value);
    }
}
