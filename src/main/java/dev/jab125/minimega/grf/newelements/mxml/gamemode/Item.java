package dev.jab125.minimega.grf.newelements.mxml.gamemode;

import com.mojang.serialization.Codec;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.jab125.minimega.grf.newelements.LenientParsers;
import dev.jab125.minimega.grf.newelements.mxml.IMXml;

import java.util.List;

/**
 * An item stack: id, qty, and the data version (dfu) it was written for. Its child rules
 * (Enchantment, Damage, PotionContents) are kept as they were read.
 */
public record Item(String id, int qty, int dfu, List<Dynamic<?>> childRules) implements IMXml {
    public static final Codec<Item> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            LenientParsers.STRING.fieldOf("id").forGetter(Item::id),
            LenientParsers.INT.fieldOf("qty").forGetter(Item::qty),
            LenientParsers.INT.fieldOf("dfu").forGetter(Item::dfu),
            Codec.PASSTHROUGH.listOf().fieldOf("childRules").forGetter(Item::childRules)
    ).apply(instance, Item::new));

    @Override
    public String serializedId() {
        return "Item";
    }
}
