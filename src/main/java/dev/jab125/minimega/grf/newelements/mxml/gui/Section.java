package dev.jab125.minimega.grf.newelements.mxml.gui;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.jab125.minimega.grf.newelements.LenientParsers;
import dev.jab125.minimega.grf.newelements.mxml.gui.widgets.Widgets;

import java.util.List;

/**
 * A group of widgets with its heading id, shown on side "A" (the first page) or "B" (more
 * options).
 */
public record Section(String id, String side, List<Widgets<?>> childRules) {
    public static final Codec<Section> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            LenientParsers.STRING.fieldOf("id").forGetter(Section::id),
            LenientParsers.STRING.fieldOf("side").forGetter(Section::side),
            Widgets.CODEC.listOf().fieldOf("childRules").forGetter(Section::childRules)
    ).apply(instance, Section::new));
}
