/*
 * Acts as a dispatch codec for the XML element types: each element's "__$INTERNAL_ID$__" string
 * picks one of seven registered codecs. Decoding reads that string from the input and delegates
 * the whole input to the chosen codec. Encoding writes the id entry first and merges the chosen
 * codec's map output into it. Each codec is wrapped lazily, so an element class's CODEC field is
 * read on first use rather than when this class initialises.
 */
package dev.jab125.minimega.grf.newelements.mxml;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import dev.jab125.minimega.grf.newelements.mxml.gamemode.ChestItem;
import dev.jab125.minimega.grf.newelements.mxml.gamemode.GameMode;
import dev.jab125.minimega.grf.newelements.mxml.gamemode.Item;
import dev.jab125.minimega.grf.newelements.mxml.gamemode.Kit;
import dev.jab125.minimega.grf.newelements.mxml.gamemode.LootGroup;
import dev.jab125.minimega.grf.newelements.mxml.gamemode.LootSet;
import dev.jab125.minimega.grf.newelements.mxml.gamemode.LootSets;

import java.util.Map;

public class MXmlCodecs {
    public static final Codec<IMXml> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<IMXml, T>> decode(DynamicOps<T> ops, T input) {
            // The result is an error when the id key is missing or not a string, or when the name
            // has no registered codec; the chosen codec still sees the id key in its input.
            return ops.get(input, "__$INTERNAL_ID$__")
                    .flatMap(ops::getStringValue)
                    .flatMap(string -> {
                if (!REGISTER.containsKey(string)) {
                    return DataResult.error(() -> "NO REGISTRERED for " + string);
                } else {
                    return (DataResult) REGISTER.get(string).decode(ops, input);
                }
            });
        }

        @Override
        public <T> DataResult<T> encode(IMXml input, DynamicOps<T> ops, T prefix) {
            // serializedId must be a key of REGISTER; otherwise the codec is null and encoding
            // throws NullPointerException. An inner encode failure is thrown by getOrThrow rather
            // than returned as an error result.
            String internalId = input.serializedId();
            T type = ops.emptyMap();
            type = ops.mergeToMap(type, ops.createString("__$INTERNAL_ID$__"), ops.createString(internalId)).getOrThrow();
            Codec<IMXml> codec = (Codec<IMXml>) REGISTER.get(input.serializedId());
            return ops.mergeToMap(type, ops.getMap(codec.encodeStart(ops, input).getOrThrow()).getOrThrow());
        }
    };

    /**
     * Map.of rejects duplicate or null keys when the class initialises; only lookups are done on
     * it, so its unspecified iteration order does not matter.
     */
    private static final Map<String, Codec<? extends IMXml>> REGISTER = Map.of(
            "GameMode", Codec.lazyInitialized(() -> GameMode.CODEC),
            "Item", Codec.lazyInitialized(() -> Item.CODEC),
            "LootSets", Codec.lazyInitialized(() -> LootSets.CODEC),
            "LootSet", Codec.lazyInitialized(() -> LootSet.CODEC),
            "Kit", Codec.lazyInitialized(() -> Kit.CODEC),
            "LootGroup", Codec.lazyInitialized(() -> LootGroup.CODEC),
            "ChestItem", Codec.lazyInitialized(() -> ChestItem.CODEC));
}
