/*
 * MinigameAbilities holds the per-minigame toggles, round counters and a food-constant override
 * table as mutable public fields. PATCHERS maps each field name to a stream codec, a setter and a
 * getter, so one named field can be read, written or sent over the network without per-field code.
 * FoodConstantPatch stores overrides keyed by MinigameFoodConstant, and its lookups fall back to
 * each constant's default. Its codec picks the value codec from each key.
 */
package dev.jab125.minimega.mod.util.controller;

import dev.jab125.minimega.mod.util.MinigameFoodConstant;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.Supplier;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public class MinigameAbilities {
    public boolean smallInventory = true;
    public boolean hideNearbyPlayers = false;
    public boolean pvpEnabled = false; // if true, pvp is enabled
    public boolean movementDisabled = false; // if true, movement is disabled
    /**
     * Starts empty, so every food-constant lookup returns the constant's default until a patch is
     * assigned.
     */
    public FoodConstantPatch foodConstantPatch = new FoodConstantPatch(Map.of());
    public boolean takeAll = false;
    public boolean showArmorInHud = false;
    public int currentRounds = 0;
    public int maxRounds = 0;
    public boolean bareHotbar = false;

    public boolean primePlacedTnt = false;
    public boolean shorterLavaNextToSoulSand = false;

    public record FoodConstantPatch(Map<MinigameFoodConstant, Number> patches) {
        /**
         * The value codec comes from k.getStreamCodec(null) for each key. A maxSize of
         * Integer.MAX_VALUE means the count check never rejects a valid map size.
         */
        public static final StreamCodec<ByteBuf, FoodConstantPatch> STREAM_CODEC = StreamCodec.composite(map(HashMap::new, MinigameFoodConstant.STREAM_CODEC, k -> k.getStreamCodec(null), Integer.MAX_VALUE),
                FoodConstantPatch::patches, FoodConstantPatch::new);

        // like ByteBufCodecs.map, but the value codec is picked per key
        static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(IntFunction<? extends M> factory,
                StreamCodec<? super B, K> keyCodec, Function<K, StreamCodec<? super B, V>> valueCodecGetter, int maxSize) {
            return new StreamCodec<B, M>() {
                @Override
                public void encode(B byteBuf, M map) {
                    // The entry count is written first so decode knows how many key/value pairs
                    // follow.
                    ByteBufCodecs.writeCount(byteBuf, map.size(), maxSize);
                    map.forEach((key, value) -> {
                        // Each key goes before its value because decode must read the key to
                        // choose the codec for the value.
                        keyCodec.encode(byteBuf, key);
                        ((StreamCodec) valueCodecGetter.apply(key)).encode(byteBuf, value);
                    });
                }

                @Override
                public M decode(B byteBuf) {
                    int count = ByteBufCodecs.readCount(byteBuf, maxSize);
                    // The starting capacity is capped, so a count of 1,000,000 read from the
                    // buffer allocates room for 65536 entries only. The map still grows as entries
                    // are added.
                    M map = (M) factory.apply(Math.min(count, 65536));
                    for (int j = 0; j < count; j++) {
                        K key = (K) keyCodec.decode(byteBuf);
                        // The raw StreamCodec cast drops the wildcard so the codec chosen by the
                        // key can produce a V.
                        V value = (V) ((StreamCodec) valueCodecGetter.apply(key)).decode(byteBuf);
                        // If a key repeats in the stream, the later value replaces the earlier
                        // one.
                        map.put(key, value);
                    }
                    return map;
                }
            };
        }

        public int getFoodConstantI(MinigameFoodConstant minigameFoodConstant) {
            // The stored Number is unboxed by the cast, so a patched value for this constant must
            // be an Integer or the cast throws.
            return (int) patches.getOrDefault(minigameFoodConstant, minigameFoodConstant.getDefaultValueI());
        }

        public float getFoodConstantF(MinigameFoodConstant minigameFoodConstant) {
            // As above, a patched value read here must be a Float for the unboxing cast to
            // succeed.
            return (float) patches.getOrDefault(minigameFoodConstant, minigameFoodConstant.getDefaultValueF());
        }
    }

    /**
     * Delegates to whatever patch is current, so assigning a new foodConstantPatch through its
     * patcher changes later results.
     */
    public int getFoodConstantI(MinigameFoodConstant minigameFoodConstant) {
        return foodConstantPatch.getFoodConstantI(minigameFoodConstant);
    }

    public float getFoodConstantF(MinigameFoodConstant minigameFoodConstant) {
        return foodConstantPatch.getFoodConstantF(minigameFoodConstant);
    }
    
    /**
     * The codec is held as a Supplier so an entry can refer to a codec, such as
     * FoodConstantPatch.STREAM_CODEC, and fetch it only when it is used.
     */
    public record Patcher<T>(Supplier<StreamCodec<ByteBuf, T>> streamCodec, BiConsumer<MinigameAbilities, T> setter, Function<MinigameAbilities, T> getter) {
        // convenience constructor
        public Patcher(StreamCodec<ByteBuf, T> streamCodec, BiConsumer<MinigameAbilities, T> setter, Function<MinigameAbilities, T> getter) {
            this(() -> streamCodec, setter, getter);
        }
    }

    /**
     * Map.of accepts at most 10 pairs. The first map holds exactly 10, so any further fields go in
     * the second map, merged by combine.
     */
    public static final Map<String, Patcher<?>> PATCHERS = combine(Map.of(
            "smallInventory", new Patcher<>(ByteBufCodecs.BOOL, (s, a) -> s.smallInventory = a, s -> s.smallInventory),
            "hideNearbyPlayers", new Patcher<>(ByteBufCodecs.BOOL, (s, a) -> s.hideNearbyPlayers = a, s -> s.hideNearbyPlayers),
            "pvpEnabled", new Patcher<>(ByteBufCodecs.BOOL, (s, a) -> s.pvpEnabled = a, s -> s.pvpEnabled),
            "movementDisabled", new Patcher<>(ByteBufCodecs.BOOL, (s, a) -> s.movementDisabled = a, s -> s.movementDisabled),
            "takeAll", new Patcher<>(ByteBufCodecs.BOOL, (s, a) -> s.takeAll = a, s -> s.takeAll),
            "showArmorInHud", new Patcher<>(ByteBufCodecs.BOOL, (s, a) -> s.showArmorInHud = a, s -> s.showArmorInHud),
            "maxRounds",  new Patcher<>(ByteBufCodecs.INT, (s, a) -> s.maxRounds = a, s -> s.maxRounds),
            "currentRounds",  new Patcher<>(ByteBufCodecs.INT, (s, a) -> s.currentRounds = a, s -> s.currentRounds),
            "bareHotbar",  new Patcher<>(ByteBufCodecs.BOOL, (s, a) -> s.bareHotbar = a, s -> s.bareHotbar),
            "foodConstantPatch", new Patcher<>(() -> FoodConstantPatch.STREAM_CODEC, (s, a) -> s.foodConstantPatch = a, s -> s.foodConstantPatch)
    ), Map.of(
            "primePlacedTnt", new Patcher<>(ByteBufCodecs.BOOL, (s, a) -> s.primePlacedTnt = a, s -> s.primePlacedTnt),
            "shorterLavaNextToSoulSand", new Patcher<>(ByteBufCodecs.BOOL, (s, a) -> s.shorterLavaNextToSoulSand = a, s -> s.shorterLavaNextToSoulSand)
        ));

    @SafeVarargs
    private static <K, V> Map<K, V> combine(Map<K, V>... maps) {
        LinkedHashMap<K, V> result = new LinkedHashMap<>();
        for (Map<K, V> map : maps) {
            // When a key appears in more than one map, the later map's value wins.
            result.putAll(map);
        }
        // Map.copyOf returns an unmodifiable map, throws on null keys or values, and does not keep
        // the LinkedHashMap's insertion order.
        return Map.copyOf(result);
    }
}
