/*
 * Holds a rule element that bounds a box by x, y and z ranges and carries nested rules.
 */
package dev.jab125.minimega.grf.newelements.mxml.grf;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import static dev.jab125.minimega.grf.newelements.LenientParsers.INT;

import java.util.List;

public record PlayerBoundsVolume(int x0, int x1, int y0, int y1, int z0, int z1, List<IElement> childRules) implements IElement {

    /**
     * Unlike NamedArea, every bound here is required, including y0 and y1, so a map missing any of
     * the six fails to decode. The values are stored exactly as read.
     */
    public static final Codec<PlayerBoundsVolume> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            INT.fieldOf("x0").forGetter(PlayerBoundsVolume::x0),
            INT.fieldOf("x1").forGetter(PlayerBoundsVolume::x1),
            INT.fieldOf("y0").forGetter(PlayerBoundsVolume::y0),
            INT.fieldOf("y1").forGetter(PlayerBoundsVolume::y1),
            INT.fieldOf("z0").forGetter(PlayerBoundsVolume::z0),
            INT.fieldOf("z1").forGetter(PlayerBoundsVolume::z1),
            ElementCodecs.CODEC.listOf().fieldOf("childRules").forGetter(PlayerBoundsVolume::childRules)
    ).apply(instance, PlayerBoundsVolume::new));
}
