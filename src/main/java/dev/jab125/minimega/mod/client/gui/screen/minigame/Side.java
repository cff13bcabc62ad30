package dev.jab125.minimega.mod.client.gui.screen.minigame;

/**
 * Which page of the host options a screen shows: A, the first, with Create; B, more options,
 * which scrolls.
 */
public enum Side {
    A(false),
    B(true);

    private final boolean scrolls;

    Side(boolean scrolls) {
        this.scrolls = scrolls;
    }

    public boolean scrolls() {
        return scrolls;
    }
}
