/*
 * Holds one static helper that builds a literal text component from a string. The class cannot be
 * instantiated.
 */
package dev.jab125.minimega.mod.util;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class ComponentUtils {
    private ComponentUtils() {
    }

    public static MutableComponent literal(String text) {
        return Component.literal(text);
    }
}
