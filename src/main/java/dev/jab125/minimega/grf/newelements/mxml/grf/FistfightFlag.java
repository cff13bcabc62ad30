/*
 * Holds a rule element with a single integer flag and nested rules. Both fields are required, and
 * the children are decoded recursively through the shared element codec.
 */
package dev.jab125.minimega.grf.newelements.mxml.grf;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import static dev.jab125.minimega.grf.newelements.LenientParsers.INT;

import java.util.List;

public record FistfightFlag(int flag, List<IElement> childRules) implements IElement {

    public static final Codec<FistfightFlag> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            INT.fieldOf("flag").forGetter(FistfightFlag::flag),
            ElementCodecs.CODEC.listOf().fieldOf("childRules").forGetter(FistfightFlag::childRules)
    ).apply(instance, FistfightFlag::new));
}
