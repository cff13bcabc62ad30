// Stand-in for Minecraft's KeyMapping: a key bound to a key code, held down and counting its clicks.
package net.minecraft.client;

import net.minecraft.client.input.KeyEvent;

public class KeyMapping {
    private final String name;
    private final int key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int key) {
        this.name = name;
        this.key = key;
    }

    /** Whether the key event is of the key this mapping is bound to. */
    public boolean matches(KeyEvent event) {
        return event.key() == key;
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
