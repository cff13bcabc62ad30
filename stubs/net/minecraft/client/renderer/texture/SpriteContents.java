// Stand-in for Minecraft's SpriteContents: an animated texture's frames and its animation state, with the member Sodium's animation tracking merges into the state.
package net.minecraft.client.renderer.texture;

import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class SpriteContents {
    private final int frameCount;
    private boolean sodium$active;

    public SpriteContents(int frameCount) {
        this.frameCount = frameCount;
    }

    public AnimationState createAnimationState() {
        return new AnimationState();
    }

    /** What Sodium's sprite extension adds: whether the sprite was drawn this frame. */
    public void sodium$setActive(boolean active) {
        this.sodium$active = active;
    }

    public class AnimationState {
        private int frame;

        public int frame() {
            return frame;
        }

        /** One tick of the animation; true when it moved on to another frame. */
        public boolean tick() {
            CallbackInfoReturnable<Boolean> callbackInfo = new CallbackInfoReturnable<>("tick", true);
            sodium$preTick(callbackInfo);
            if (callbackInfo.isCancelled()) return callbackInfo.getReturnValue();
            frame = (frame + 1) % frameCount;
            return frameCount > 1;
        }

        /** What Sodium's mixin merges here when Sodium is loaded: a sprite not drawn this frame is not animated. */
        private void sodium$preTick(CallbackInfoReturnable<Boolean> callbackInfo) {
            if (FabricLoader.getInstance().isModLoaded("sodium") && !sodium$active) callbackInfo.setReturnValue(false);
        }
    }
}
