/*
 * Record form of MapOptions whose codec reads and writes a theme number and a list of nested
 * elements.
 */
package dev.jab125.minimega.grf.newelements.grf;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.jab125.minimega.grf.newelements.LenientParsers;

import java.util.List;

public record MapOptions(int themeId, List<IElement> childRules) implements IElement {
    /**
     * Both fields use fieldOf with no default, so decoding fails if themeId or childRules is
     * missing.
     */
    public static final Codec<MapOptions> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        LenientParsers.INT.fieldOf("themeId").forGetter(MapOptions::themeId),
        ElementCodecs.CODEC.listOf().fieldOf("childRules").forGetter(MapOptions::childRules)
    ).apply(instance, MapOptions::new));
}
