package dev.jab125.minimega.mod.client.extension;

public interface TabNavigationBarExtension {
    void mm$setWidth(int width);

    void mm$setY(int y);

    /**
     * Keeps the width set with mm$setWidth when the screen later updates the bar's width.
     */
    void mm$setPaginated();
}
