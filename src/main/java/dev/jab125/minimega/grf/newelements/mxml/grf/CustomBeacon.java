/*
 * Holds a custom beacon rule: the direction and length of its beam, an int spawn position and its
 * nested rules, decoded by one record codec.
 */
package dev.jab125.minimega.grf.newelements.mxml.grf;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import static dev.jab125.minimega.grf.newelements.LenientParsers.DIRECTION;
import static dev.jab125.minimega.grf.newelements.LenientParsers.INT;

import java.util.List;

import net.minecraft.core.Direction;

public record CustomBeacon(Direction beamDirection, int beamLength, int spawnX, int spawnY, int spawnZ, List<IElement> childRules) implements IElement {

    /**
     * beamDirection reads a Direction name in any case after trimming, so "up" gives UP and an
     * unknown name is an error result; every field is required and the group's order must follow
     * the record's components.
     */
    public static final Codec<CustomBeacon> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            DIRECTION.fieldOf("beamDirection").forGetter(CustomBeacon::beamDirection),
            INT.fieldOf("beamLength").forGetter(CustomBeacon::beamLength),
            INT.fieldOf("spawnX").forGetter(CustomBeacon::spawnX),
            INT.fieldOf("spawnY").forGetter(CustomBeacon::spawnY),
            INT.fieldOf("spawnZ").forGetter(CustomBeacon::spawnZ),
            ElementCodecs.CODEC.listOf().fieldOf("childRules").forGetter(CustomBeacon::childRules)
    ).apply(instance, CustomBeacon::new));
}
