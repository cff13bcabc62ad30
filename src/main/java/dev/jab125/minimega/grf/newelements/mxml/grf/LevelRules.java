/*
 * Maps a rule element with a string ruleType and nested child rules to and from serialized data
 * through one record codec.
 */
package dev.jab125.minimega.grf.newelements.mxml.grf;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import static dev.jab125.minimega.grf.newelements.LenientParsers.STRING;

import java.util.List;

/**
 * ruleType has no default, so the data must name it.
 */
public record LevelRules(String ruleType, List<IElement> childRules) implements IElement {

    /**
     * Each child in childRules is decoded by its "__$INTERNAL_ID$__" tag through
     * ElementCodecs.CODEC, so an unknown child id gives an error result.
     */
    public static final Codec<LevelRules> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            STRING.fieldOf("ruleType").forGetter(LevelRules::ruleType),
            ElementCodecs.CODEC.listOf().fieldOf("childRules").forGetter(LevelRules::childRules)
    ).apply(instance, LevelRules::new));
}
