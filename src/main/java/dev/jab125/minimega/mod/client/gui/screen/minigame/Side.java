package dev.jab125.minimega.mod.client.gui.screen.minigame;

/**
 * Placeholder until the host-options screens come into the build: which layout a screen uses, and
 * whether it scrolls.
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
