package dev.jab125.minimega.mod.compat.legacy4j.client.gui.screen;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.MultiLineLabel;
import net.minecraft.network.chat.Component;

/**
 * The Legacy4J option screens' descriptions, each wrapped once per text and width and kept: one
 * cache for the HD font, one for the SD font.
 */
public class LegacyTooltipReckoning {
    public static final BiFunction<Component, Integer, MultiLineLabel> labelsCache = cache();
    public static final BiFunction<Component, Integer, MultiLineLabel> sdLabelsCache = cache();

    private static BiFunction<Component, Integer, MultiLineLabel> cache() {
        Map<Key, MultiLineLabel> labels = new HashMap<>();
        return (text, width) -> labels.computeIfAbsent(new Key(text, width), key -> MultiLineLabel.create(Minecraft.getInstance().font, text, width));
    }

    private record Key(Component text, int width) {
    }
}
