/*
 * Reads a button's attributes into a record. Widgets.CODEC picks this codec when the element's tag
 * is Button, and it matches the getClass().getSimpleName() that it writes back.
 */
package dev.jab125.minimega.grf.newelements.mxml.gui.widgets;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.jab125.minimega.grf.newelements.LenientParsers;

import java.util.Optional;

/**
 * A button holding no value; action names what pressing it does ("selectMaps", "moreOptions").
 */
public record Button(Optional<String> id, String localization, int loctype, String action, Optional<String> enabledIf) implements Widgets<Void> {
    /**
     * localization and action are required. A missing id or enabledIf gives an empty Optional, and
     * a missing loctype gives 0.
     */
    public static final Codec<Button> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            LenientParsers.STRING.optionalFieldOf("id").forGetter(Button::id),
            LenientParsers.STRING.fieldOf("localization").forGetter(Button::localization),
            LenientParsers.INT.optionalFieldOf("loctype", 0).forGetter(Button::loctype),
            LenientParsers.STRING.fieldOf("action").forGetter(Button::action),
            LenientParsers.STRING.optionalFieldOf("enabledIf").forGetter(Button::enabledIf)
    ).apply(instance, Button::new));

    /**
     * A button stores no value, so its default is always null.
     */
    @Override
    public Void defaultValue() {
        return null;
    }
}
