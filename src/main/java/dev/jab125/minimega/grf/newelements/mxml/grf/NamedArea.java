/*
 * Holds a named rule element with a data tag, a box given as x, y and z ranges, and nested rules.
 */
package dev.jab125.minimega.grf.newelements.mxml.grf;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import static dev.jab125.minimega.grf.newelements.LenientParsers.INT;
import static dev.jab125.minimega.grf.newelements.LenientParsers.STRING;

import java.util.List;

public record NamedArea(String name, int dataTag, int x0, int x1, int y0, int y1, int z0, int z1, List<IElement> childRules) implements IElement {

    /**
     * When absent, dataTag defaults to -1 and the y range defaults to 0 through 255, so an area
     * given only x and z spans that whole height. Name, the x and z bounds and childRules are
     * required. The bounds are stored exactly as read.
     */
    public static final Codec<NamedArea> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            STRING.fieldOf("name").forGetter(NamedArea::name),
            INT.optionalFieldOf("dataTag", -1).forGetter(NamedArea::dataTag),
            INT.fieldOf("x0").forGetter(NamedArea::x0),
            INT.fieldOf("x1").forGetter(NamedArea::x1),
            INT.optionalFieldOf("y0", 0).forGetter(NamedArea::y0),
            INT.optionalFieldOf("y1", 255).forGetter(NamedArea::y1),
            INT.fieldOf("z0").forGetter(NamedArea::z0),
            INT.fieldOf("z1").forGetter(NamedArea::z1),
            ElementCodecs.CODEC.listOf().fieldOf("childRules").forGetter(NamedArea::childRules)
    ).apply(instance, NamedArea::new));
}
