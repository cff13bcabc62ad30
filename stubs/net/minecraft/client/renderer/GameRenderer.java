// Stand-in for Minecraft's GameRenderer: holds the camera and the post effect in use.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    @Nullable private Entity postEffectEntity;

    public Camera getMainCamera() {
        return mainCamera;
    }

    /** Picks the post effect for viewing through the entity; null clears it. */
    public void checkEntityPostEffect(@Nullable Entity entity) {
        this.postEffectEntity = entity;
    }
}
