/*
 * Stores three y positions on a layer type; either getter may return null.
 */
package dev.jab125.minimega.mod.extension;

import org.jetbrains.annotations.Nullable;

public interface LayerTypeExtension {
    void mm$setPos(double y1, double y2, double y3);
    double @Nullable [] mm$getPos();
    double @Nullable [] mm$getPos0();
}
