/*
 * Holds a rule element with an integer theme id, a double order value and nested rules.
 */
package dev.jab125.minimega.grf.newelements.mxml.grf;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import static dev.jab125.minimega.grf.newelements.LenientParsers.DOUBLE;
import static dev.jab125.minimega.grf.newelements.LenientParsers.INT;

import java.util.List;

public record MapOptions(int themeId, double order, List<IElement> childRules) implements IElement {

    /**
     * Only order may be absent, and it then defaults to 0.0. A missing themeId or childRules fails
     * the decode.
     */
    public static final Codec<MapOptions> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            INT.fieldOf("themeId").forGetter(MapOptions::themeId),
            DOUBLE.optionalFieldOf("order", 0.0).forGetter(MapOptions::order),
            ElementCodecs.CODEC.listOf().fieldOf("childRules").forGetter(MapOptions::childRules)
    ).apply(instance, MapOptions::new));
}
