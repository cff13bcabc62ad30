// Stand-in for Minecraft's KeyMapping: a key that is held down and counts its clicks.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name) {
        this.name = name;
    }

    public boolean isDown() {
        return isDown;
    }

    /** Pressing the key counts one click; releasing it does not. */
    public void setDown(boolean down) {
        if (down && !isDown) clickCount++;
        this.isDown = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
