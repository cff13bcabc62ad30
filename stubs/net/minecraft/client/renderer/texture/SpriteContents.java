// Stand-in for Minecraft's SpriteContents: an animated texture's frames and its animation state, with whether Sodium saw the sprite drawn.
package net.minecraft.client.renderer.texture;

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

    public boolean sodium$isActive() {
        return sodium$active;
    }

    public class AnimationState {
        private int frame;

        public int frame() {
            return frame;
        }

        /** One tick of the animation; true when it moved on to another frame. */
        public boolean tick() {
            frame = (frame + 1) % frameCount;
            return frameCount > 1;
        }
    }
}
