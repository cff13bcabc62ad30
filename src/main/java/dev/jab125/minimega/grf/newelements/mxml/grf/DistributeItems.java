/*
 * Holds a rule element with a string id and nested rules. Both fields are required, and the
 * children are decoded recursively through the shared element codec.
 */
package dev.jab125.minimega.grf.newelements.mxml.grf;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import static dev.jab125.minimega.grf.newelements.LenientParsers.STRING;

import java.util.List;

public record DistributeItems(String id, List<IElement> childRules) implements IElement {

    public static final Codec<DistributeItems> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            STRING.fieldOf("id").forGetter(DistributeItems::id),
            ElementCodecs.CODEC.listOf().fieldOf("childRules").forGetter(DistributeItems::childRules)
    ).apply(instance, DistributeItems::new));
}
