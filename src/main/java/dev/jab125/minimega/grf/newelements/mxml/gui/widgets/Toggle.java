/*
 * Reads an on/off widget's attributes into a record. Its default is stored as text and turned into
 * a Boolean, and Widgets.CODEC picks this codec by the tag Toggle.
 */
package dev.jab125.minimega.grf.newelements.mxml.gui.widgets;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.jab125.minimega.grf.newelements.LenientParsers;

import java.util.Optional;

/**
 * An on/off option; its value is stored as a boolean.
 */
public record Toggle(Optional<String> id, String localization, int loctype, Boolean defaultValue, Optional<String> enabledIf) implements Widgets<Boolean> {
    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case, so "yes", "1" or any
     * other text decodes as false. Encoding writes "true" or "false".
     */
    public static final Codec<Toggle> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            LenientParsers.STRING.optionalFieldOf("id").forGetter(Toggle::id),
            LenientParsers.STRING.fieldOf("localization").forGetter(Toggle::localization),
            LenientParsers.INT.optionalFieldOf("loctype", 0).forGetter(Toggle::loctype),
            LenientParsers.STRING.xmap(Boolean::parseBoolean, String::valueOf).fieldOf("default").forGetter(Toggle::defaultValue),
            LenientParsers.STRING.optionalFieldOf("enabledIf").forGetter(Toggle::enabledIf)
    ).apply(instance, Toggle::new));
}
