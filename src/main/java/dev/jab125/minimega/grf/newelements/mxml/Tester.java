/*
 * Turns gamerule XML into decoded element objects, upgrading old item data on the way. The XML has
 * its prolog stripped and is converted to a JSON object by Xml2Json2Xml. fix then walks the tree
 * through each node's childRules. Item nodes under a LootSets ancestor go to fixItem, which
 * rebuilds them as legacy item NBT for their dfu, runs that through ItemMapper and the DataFixer,
 * and turns the result back into an Item node. MXmlCodecs.CODEC then decodes the fixed JSON; main
 * runs this on a bundled file and writes the JSON back as XML.
 */
package dev.jab125.minimega.grf.newelements.mxml;

import com.google.gson.JsonObject;
import com.mojang.datafixers.DataFixer;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JavaOps;
import com.mojang.serialization.JsonOps;

import dev.jab125.minimega.call.Ok;
import dev.jab125.minimega.call.Result;
import dev.jab125.minimega.call.TextException;
import dev.jab125.minimega.grf.ItemMapper;
import dev.jab125.minimega.grf.Xml2Json2Xml;
import dev.jab125.minimega.grf.newelements.mxml.gamemode.GameMode;
import dev.jab125.minimega.grf.newelements.mxml.gamemode.ItemIntermediateState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import net.minecraft.SharedConstants;
import net.minecraft.util.datafix.DataFixers;

public class Tester {
    /**
     * The first decode runs on the unfixed JSON and throws if it cannot be read at all; its value
     * is then replaced by the decode of the fixed JSON, which is printed together with the fixed
     * JSON written back as UTF-8 XML.
     */
    void main() throws IOException, XMLStreamException {
        // Sets Minecraft's detected game version before the game's data fixer is fetched below.
        SharedConstants.tryDetectVersion();
        String xml;
        try (var in = Tester.class.getResourceAsStream("/data/minimega/minimega_minigames/gamerules/battle_partial_flattened.xml")) {
            xml = Xml2Json2Xml.stripPrologJunk(new String(in.readAllBytes()));
        }
        var factory = XMLInputFactory.newInstance();
        var reader = factory.createXMLStreamReader(new StringReader(xml));

        // The root must be a JSON object; any other root makes this cast throw ClassCastException.
        JsonObject json = (JsonObject) Xml2Json2Xml.fromXML(reader).orElseThrow("what??? that can't be?!");
        var parsed = (IMXml) MXmlCodecs.CODEC.parse(JsonOps.INSTANCE, json).getPartialOrThrow();

        json = fix(new Dynamic<>(JsonOps.INSTANCE, json), DataFixers.getDataFixer()).getValue().getAsJsonObject();
        parsed = (IMXml) MXmlCodecs.CODEC.parse(JsonOps.INSTANCE, json).getPartialOrThrow();
        System.out.println(parsed);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Xml2Json2Xml.toXML(json, XMLOutputFactory.newInstance().createXMLStreamWriter(stream, StandardCharsets.UTF_8.name()));

        System.out.println(stream.toString(StandardCharsets.UTF_8));
    }

    /**
     * Every exception thrown while loading ends up as the error side of the returned Result
     * instead of leaving this method; on success the Result holds the decoded GameMode.
     */
    public static Result<GameMode, ? extends Exception> loadFromXML(String xml, DataFixer dataFixer) {
        return Result.wrapGet(() -> {
            String xml2 = Xml2Json2Xml.stripPrologJunk(xml);
            // A FactoryConfigurationError from creating the factory is rethrown with this message
            // and so reaches the outer Result.
            var factory = Result.wrapGet(XMLInputFactory::newInstance, new FactoryConfigurationError[0]).orElseThrow("Factory configuration error!? That shouldn't happen!");
            // External entities are not resolved, so entity references are not loaded from outside
            // the given string.
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);

            XMLStreamReader streamReader;
            JsonObject json;
            // XMLStreamReader is not AutoCloseable, so its close method is wrapped
            try (var stringReader = new StringReader(xml2); AutoCloseable closeable = (streamReader = factory.createXMLStreamReader(stringReader))::close) {
                // An Ok holding a JSON object is kept, an Error holding an XMLStreamException is
                // rethrown, and any other result throws MatchException.
                switch (Xml2Json2Xml.fromXML(streamReader)) {
                    case Ok(JsonObject object) -> json = object;
                    case dev.jab125.minimega.call.Error(XMLStreamException e) -> throw e;
                    default -> throw new MatchException(null, null);
                }
            }

            // Fixing runs only after both readers have been closed by the try block.
            json = fix(new Dynamic<>(JsonOps.INSTANCE, json), dataFixer).getValue().getAsJsonObject();
            var finalJson = json;
            // Partial decode errors are thrown as TextException, and a root that decodes to
            // something other than GameMode is turned into an error with this message.
            return Result.wrapGet(() -> (GameMode) MXmlCodecs.CODEC.parse(JsonOps.INSTANCE, finalJson).getPartialOrThrow(TextException::new), new ClassCastException[0]
            ).orElseThrow("This definitely is a \"GameMode\".");
        }, new Exception[0]);
    }

    /**
     * Starts the walk outside any LootSets node.
     */
    private static <T> Dynamic<T> fix(Dynamic<T> object, DataFixer dataFixer) {
        return fix(object, dataFixer, false);
    }
    /**
     * A node with no string __$INTERNAL_ID$__ gets an empty type and matches nothing. Once a
     * LootSets node is seen, the flag stays true for its whole subtree, so in LootSets > Chest >
     * Item the Item is rewritten, while an Item outside LootSets is left as it is. childRules is
     * rebuilt only when it reads as a list; otherwise it is kept unchanged.
     */
    private static <T> Dynamic<T> fix(Dynamic<T> object, DataFixer dataFixer, boolean inLootSets) {
        String type = object.get("__$INTERNAL_ID$__").asString().result().orElse("");
        if ("LootSets".equals(type)) inLootSets = true;
        if (inLootSets && "Item".equals(type)) {
            object = fixItem(object, dataFixer);
        }
        // Effectively final copies for use inside the lambda.
        boolean finalInLootSets = inLootSets;
        Dynamic<T> finalObject = object;
        return object.update(
                "childRules",
                childrenDyn -> childrenDyn.asStreamOpt().result()
                        .<Dynamic<?>>map(stream -> finalObject.createList(stream.map(child -> fix(child, dataFixer, finalInLootSets))))
                        .orElse(childrenDyn)
        );
    }

    /**
     * Thresholds compared with an item's dfu to choose which item layout is built before fixing.
     */
    private static final int STRING_IDS = 102;
    private static final int THE_FLATTENING = 1451;
    private static final int ENCH_TO_ENCHANTMENTS = 1494;
    private static final int DATA_COMPONENTS = 3818;

    /**
     * Item fields and child rules are gathered into an NBT-shaped Java map for the item's dfu. The
     * map is converted to the input's ops and upgraded by ItemMapper. A new Item node is then
     * built from the upgraded id, count and components, and any child rules not handled here are
     * passed through unchanged.
     */
    private static <T> Dynamic<T> fixItem(Dynamic<T> o, DataFixer dataFixer) {
        Set<String> missing = new HashSet<>();
        ItemIntermediateState intermediateState = ItemIntermediateState.CODEC.parse(o).getOrThrow();
        // Only applies when dfu is below STRING_IDS and the id parses as one of the listed
        // integers. For example dfu 100 with id "438" gives "minecraft:splash_potion", which is
        // set on the item after fixing. Non-numeric ids and unlisted numbers give null.
        String idHack = intermediateState.dfu() >= STRING_IDS ? null : switch (tryParseIntOrElseReturnString(intermediateState.id())) {
            case Integer i when i.equals(438) -> "minecraft:splash_potion";
            case Integer i when i.equals(441) -> "minecraft:lingering_potion";
            case Integer i when i.equals(440) -> "minecraft:tipped_arrow";
            case Integer i when i.equals(434) -> "minecraft:beetroot";
            case Integer i when i.equals(412) -> "minecraft:cooked_rabbit";
            case Integer i when i.equals(413) -> "minecraft:rabbit_stew";
            case Integer i when i.equals(424) -> "minecraft:cooked_mutton";
            case Integer i when i.equals(436) -> "minecraft:beetroot_soup";
            case Integer i when i.equals(449) -> "minecraft:totem_of_undying";
            case null, default -> null;
        };
        // True only for the three potion-like ids under the same dfu rule; it decides which
        // numeric id is used at the id step below.
        boolean potionHack = intermediateState.dfu() < STRING_IDS && switch (tryParseIntOrElseReturnString(intermediateState.id())) {
            case Integer i when i.equals(438) -> true;
            case Integer i when i.equals(441) -> true;
            case Integer i when i.equals(440) -> true;
            case null, default -> false;
        };
        // tag collects data for pre-component layouts, components for dfu at or above
        // DATA_COMPONENTS, and dynamics holds child rules with no mapping here.
        Map<Object, Object> tag = new HashMap<>();
        Map<Object, Object> components = new HashMap<>();
        List<Dynamic<?>> dynamics = new ArrayList<>();
        Map<Object, Object> itemNbt = new HashMap<>();
        for (Dynamic<?> childRule : intermediateState.childRules()) {
            Map<Object, Object> map = new HashMap<>();
            // Every child rule must carry a string __$INTERNAL_ID$__, or this throws.
            String key = childRule.get("__$INTERNAL_ID$__").asString().getOrThrow();
            for (Map.Entry<? extends Dynamic<?>, ? extends Dynamic<?>> entry : childRule.getMapValues().getOrThrow().entrySet()) {
                // The identity and childRules keys are skipped. Other string values that parse as
                // int are stored as Integer, so "3" becomes 3.
                if (childRule.createString("__$INTERNAL_ID$__").equals(entry.getKey()) || childRule.createString("childRules").equals(entry.getKey())) continue;
                Optional<Object> result = entry.getValue().asString().result().map(Tester::tryParseIntOrElseReturnString);
                // Throws if the value is not a string
                map.put(entry.getKey().asString().getOrThrow(), result.get());
            }
            // Below ENCH_TO_ENCHANTMENTS this appends to tag.ench, below DATA_COMPONENTS to
            // tag.Enchantments, and otherwise it maps id to level in the enchantments component,
            // where putIfAbsent keeps the first level of a duplicate id. The list branches need
            // both level and id, since Map.of rejects null values.
            if (key.equals("Enchantment")) {
                if (intermediateState.dfu() < ENCH_TO_ENCHANTMENTS) {
                    ((ArrayList) tag.computeIfAbsent("ench", k -> new ArrayList<>())).add(Map.of("lvl", map.get("level"), "id", map.get("id")));
                } else if (intermediateState.dfu() < DATA_COMPONENTS) {
                    ((ArrayList) tag.computeIfAbsent("Enchantments", k -> new ArrayList<>())).add(Map.of("lvl", map.get("level"), "id", map.get("id")));
                } else {
                    ((Map) components.computeIfAbsent("minecraft:enchantments", k -> new HashMap<>())).putIfAbsent(map.get("id"), map.get("level"));
                }
                dynamics.remove(childRule);
                continue;
            }
            // Damage needs dfu at least THE_FLATTENING and goes into tag below DATA_COMPONENTS or
            // into the damage component otherwise.
            if (key.equals("Damage")) {
                if (intermediateState.dfu() < THE_FLATTENING) throw new AssertionError("Not implemented!");
                if (intermediateState.dfu() < DATA_COMPONENTS) {
                    tag.put("Damage", map.get("amount"));
                } else {
                    components.put("minecraft:damage", map.get("amount"));
                }
                dynamics.remove(childRule);
                continue;
            }

            // PotionContents is handled only in the component layout; any lower dfu throws.
            if (key.equals("PotionContents")) {
                if (intermediateState.dfu() < THE_FLATTENING) throw new AssertionError("Not implemented!");
                if (intermediateState.dfu() < DATA_COMPONENTS) throw new AssertionError("Not implemented!");

                components.put("minecraft:potion_contents", Map.of("potion", map.get("potion")));
                dynamics.remove(childRule);
                continue;
            }

            // Other child rules are passed through unchanged
            dynamics.add(childRule);
        }
        // When idHack is set, the numeric id is swapped for 373 (potion ids) or 200 before fixing,
        // and the real name is set afterwards. Otherwise the id goes in as parsed.
        itemNbt.put("id", idHack != null ? (potionHack ? 373 : 200) : tryParseIntOrElseReturnString(intermediateState.id()));
        // Older layouts use a top-level Damage, tag and capitalised Count; the component layout
        // uses components and a lowercase count.
        if (intermediateState.dfu() < DATA_COMPONENTS) {
            intermediateState.damage().ifPresent(damageValue -> itemNbt.put("Damage", damageValue));
            itemNbt.put("tag", tag);
            itemNbt.put("Count", intermediateState.count());
        } else {
            itemNbt.put("components", components);
            itemNbt.put("count", intermediateState.count());
        }
        // Converts the plain Java map into the same data format as the input node.
        Dynamic<T> dynamic = new Dynamic<>(o.getOps(), JavaOps.INSTANCE.convertTo(o.getOps(), itemNbt));
        Dynamic<T> objectDynamic = ItemMapper.fixItem(dynamic, intermediateState.dfu(), dataFixer);
        // Restores the name chosen for legacy numeric ids, overriding whatever the fixer produced
        // from the swapped id.
        if (idHack != null) objectDynamic = objectDynamic.set("id", objectDynamic.createString(idHack));
        // An id that fixes to minecraft:air is reported on standard error with its original id and
        // dfu.
        if (objectDynamic.get("id").asString().resultOrPartial().map("minecraft:air"::equals).orElse(false)) {
            missing.add(intermediateState.id());
            System.err.println("Item id " + intermediateState.id() + " (dfu " + intermediateState.dfu() + ") could not be mapped and became minecraft:air");
        }
        DynamicOps<T> ops = dynamic.getOps();
        var listBuilder = ops.listBuilder();
        // Only the enchantments, damage and potion_contents components become child rules again,
        // with numbers written as strings, so an enchantment level read back as the integer 3
        // gives level "3". Other components are dropped, and nothing is added when the fixed item
        // has no components map.
        objectDynamic.get("components").asMapOpt().ifSuccess(new Consumer<Stream<Pair<Dynamic<T>, Dynamic<T>>>>() {
            @Override
            public void accept(Stream<Pair<Dynamic<T>, Dynamic<T>>> pairStream) {
                for (var pair : (Iterable<Pair<Dynamic<T>, Dynamic<T>>>)pairStream::iterator) {
                    String entryName = pair.getFirst().asString().getOrThrow();
                    switch (entryName) {
                        case "minecraft:enchantments" -> {
                            for (var enchantment : ((pair.getSecond()).getMapValues().getOrThrow()).entrySet()) {
                                listBuilder.add(JavaOps.INSTANCE.convertTo(o.getOps(), Map.of(
                                        "__$INTERNAL_ID$__", "Enchantment",
                                        "id", enchantment.getKey().asString().getOrThrow(),
                                        "level", "" + enchantment.getValue().asNumber().getOrThrow()
                                )));
                            }
                        }
                        case "minecraft:damage" -> listBuilder.add(JavaOps.INSTANCE.convertTo(o.getOps(), Map.of(
                                "__$INTERNAL_ID$__", "Damage",
                                "amount", "" + pair.getSecond().asNumber().getOrThrow()
                        )));
                        case "minecraft:potion_contents" -> listBuilder.add(JavaOps.INSTANCE.convertTo(o.getOps(), Map.of(
                                "__$INTERNAL_ID$__", "PotionContents",
                                "potion", pair.getSecond().get("potion").asString().getOrThrow()
                        )));
                        default -> {

                        }
                    }
                }
            }
        });

        // Unhandled child rules follow the rebuilt ones, in their original order.
        for (Dynamic<?> rule : dynamics) {
            listBuilder.add((T) rule.getValue());
        }
        T childRulesValue = listBuilder.build(ops.empty()).getOrThrow();
        var recordBuilder = ops.mapBuilder();
        // The fixed item must contain id and count, since a missing key makes the getValue calls
        // below throw.
        Map<Dynamic<T>, Dynamic<T>> fields = objectDynamic.getMapValues().getOrThrow();
        recordBuilder.add(ops.createString("__$INTERNAL_ID$__"), objectDynamic.createString("Item").getValue());
        recordBuilder.add(ops.createString("id"), fields.get(objectDynamic.createString("id")).getValue());
        recordBuilder.add(ops.createString("qty"), fields.get(objectDynamic.createString("count")).getValue());
        // Every rewritten item records dfu 4894, and qty is taken from the fixed count.
        recordBuilder.add(ops.createString("dfu"), objectDynamic.createInt(4894).getValue());
        recordBuilder.add(ops.createString("childRules"), childRulesValue);
        var newDynamic = new Dynamic<T>(ops, recordBuilder.build(ops.empty()).getOrThrow());

        return newDynamic;
    }

    /**
     * Returns an Integer for a decimal int string, otherwise the input itself. For example "438"
     * gives 438, while "minecraft:stone", an out-of-range number or null come back unchanged.
     */
    private static Object tryParseIntOrElseReturnString(String id) {
        try {
            return Integer.parseInt(id);
        } catch (Throwable _) {}
        return id;
    }
}
