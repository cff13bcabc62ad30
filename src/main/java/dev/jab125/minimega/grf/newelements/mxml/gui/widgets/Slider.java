/*
 * Reads a slider's attributes into a record. The values attribute becomes a list of ints, and the
 * default is read from the key "default". Widgets.CODEC picks this codec by the tag Slider.
 */
package dev.jab125.minimega.grf.newelements.mxml.gui.widgets;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.jab125.minimega.grf.newelements.LenientParsers;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * A choice among whole numbers, written as values="4,8,16"; its value is stored as an int.
 */
public record Slider(Optional<String> id, String localization, int loctype, List<Integer> values, Integer defaultValue, Optional<String> enabledIf) implements Widgets<Integer> {
    /**
     * Splits the text on commas and trims each part, so "4, 8,16" gives [4, 8, 16]. A part that is
     * not a whole number, including the single empty part of "", makes Integer.parseInt throw
     * NumberFormatException. Encoding joins the values with bare commas.
     */
    private static final Codec<List<Integer>> VALUES = LenientParsers.STRING.xmap(
            text -> Arrays.stream(text.split(",")).map(value -> Integer.parseInt(value.trim())).toList(),
            values -> values.stream().map(String::valueOf).collect(Collectors.joining(",")));
    /**
     * loctype falls back to 0, and id and enabledIf fall back to empty. values and default are
     * required, and nothing checks that default is one of the values.
     */
    public static final Codec<Slider> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            LenientParsers.STRING.optionalFieldOf("id").forGetter(Slider::id),
            LenientParsers.STRING.fieldOf("localization").forGetter(Slider::localization),
            LenientParsers.INT.optionalFieldOf("loctype", 0).forGetter(Slider::loctype),
            VALUES.fieldOf("values").forGetter(Slider::values),
            LenientParsers.INT.fieldOf("default").forGetter(Slider::defaultValue),
            LenientParsers.STRING.optionalFieldOf("enabledIf").forGetter(Slider::enabledIf)
    ).apply(instance, Slider::new));
}
