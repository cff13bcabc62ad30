/*
 * Holds a rule element with one double y value and nested rules. Both fields are required, and the
 * children are decoded recursively through the shared element codec.
 */
package dev.jab125.minimega.grf.newelements.mxml.grf;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import static dev.jab125.minimega.grf.newelements.LenientParsers.DOUBLE;

import java.util.List;

public record DropperY(double y, List<IElement> childRules) implements IElement {

    public static final Codec<DropperY> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            DOUBLE.fieldOf("y").forGetter(DropperY::y),
            ElementCodecs.CODEC.listOf().fieldOf("childRules").forGetter(DropperY::childRules)
    ).apply(instance, DropperY::new));
}
