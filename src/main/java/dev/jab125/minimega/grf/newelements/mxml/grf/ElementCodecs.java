/*
 * Reads and writes any rule element through a single polymorphic codec. Each map carries a type id
 * next to the element's own fields, and that id selects the per-record codec from a lookup table.
 * The per-record codecs use this codec again for their childRules lists, so a whole tree of rules
 * is read or written recursively through this class, one level per nested list.
 */
package dev.jab125.minimega.grf.newelements.mxml.grf;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Map;

public class ElementCodecs {

    /**
     * Picks the record by the "__$INTERNAL_ID$__" key, the element's tag. A missing key or an
     * unknown id gives an error result. Encoding writes the id, then the record's fields.
     */
    public static final Codec<IElement> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<IElement, T>> decode(DynamicOps<T> ops, T input) {
            // The whole input, including the id key, is handed to the chosen record codec, whose
            // field lookups read only the keys they ask for.
            return ops.get(input, "__$INTERNAL_ID$__")
                    .flatMap(ops::getStringValue)
                    .flatMap(id -> {
                        Codec<? extends IElement> codec = Register.REGISTER.get(id);
                        if (codec == null) return DataResult.error(() -> "Unknown rule element " + id);
                        // The map only retypes the decoded pair to the wider IElement type and
                        // passes the remaining input through unchanged.
                        return codec.decode(ops, input).map(pair -> Pair.of(pair.getFirst(), pair.getSecond()));
                    });
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encode(IElement input, DynamicOps<T> ops, T prefix) {
            // The id comes from the runtime simple class name, so each record's name must equal
            // its key in the table. For example, a DropperY instance looks up "DropperY".
            String id = input.getClass().getSimpleName();
            Codec<IElement> codec = (Codec<IElement>) Register.REGISTER.get(id);
            // getOrThrow throws instead of returning an error result if the ops cannot build this
            // one-entry map.
            T withId = ops.mergeToMap(ops.emptyMap(), ops.createString("__$INTERNAL_ID$__"), ops.createString(id)).getOrThrow();
            // The record is encoded on its own, read back as a map, and its fields are merged onto
            // the map that already holds the id.
            return codec.encodeStart(ops, input).flatMap(ops::getMap).flatMap(fields -> ops.mergeToMap(withId, fields));
        }
    };

    /**
     * Keys are the element tags, which are also the record names. The records' codecs use CODEC,
     * so the map is made on first use rather than with this class.
     */
    private static final class Register {
        /**
         * Map.ofEntries builds an immutable map and rejects duplicate keys, so each tag can appear
         * only once.
         */
        private static final Map<String, Codec<? extends IElement>> REGISTER = Map.ofEntries(
                Map.entry("__ROOT__", __ROOT__.CODEC),
                Map.entry("ActiveChunkArea", ActiveChunkArea.CODEC),
                Map.entry("BlockOverride", BlockOverride.CODEC),
                Map.entry("Checkpoint", Checkpoint.CODEC),
                Map.entry("CustomBeacon", CustomBeacon.CODEC),
                Map.entry("DistributeItems", DistributeItems.CODEC),
                Map.entry("DropperY", DropperY.CODEC),
                Map.entry("FistfightFlag", FistfightFlag.CODEC),
                Map.entry("ForcedBiome", ForcedBiome.CODEC),
                Map.entry("LevelRules", LevelRules.CODEC),
                Map.entry("MapOptions", MapOptions.CODEC),
                Map.entry("NamedArea", NamedArea.CODEC),
                Map.entry("OnGameStartSpawnPositions", OnGameStartSpawnPositions.CODEC),
                Map.entry("PlayerBoundsVolume", PlayerBoundsVolume.CODEC),
                Map.entry("ScoreRing", ScoreRing.CODEC),
                Map.entry("SpawnPositionSet", SpawnPositionSet.CODEC),
                Map.entry("TargetArea", TargetArea.CODEC),
                Map.entry("ThermalArea", ThermalArea.CODEC),
                Map.entry("UpdatePlayer", UpdatePlayer.CODEC),
                Map.entry("WorldPosition", WorldPosition.CODEC));
    }
}
