/*
 * Loads a game-rules XML document, converts it to JSON, walks its element tree so that item
 * elements found under a LootSets element are run through the data fixer, and decodes the result
 * with MXmlCodecs.CODEC. Xml2Json2Xml does the XML-to-JSON step. fix recurses through each
 * "childRules" list and carries a flag that turns on once a LootSets element is entered. fixItem
 * rebuilds each matching item as item NBT, hands it to ItemMapper.fixItem, and builds a new Item
 * element with Enchantment, Damage and PotionContents children. loadFromXML is the entry point
 * that yields a GameMode inside a Result; main runs the same path on a bundled resource and prints
 * the decoded value and the XML written back.
 */
package dev.jab125.minimega.grf.newelements.mxml;

import com.google.gson.JsonObject;
import com.mojang.datafixers.DataFixer;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JavaOps;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.ListBuilder;
import com.mojang.serialization.RecordBuilder;

import dev.jab125.minimega.call.Ok;
import dev.jab125.minimega.call.Result;
import dev.jab125.minimega.call.TextException;
import dev.jab125.minimega.grf.ItemMapper;
import dev.jab125.minimega.grf.Xml2Json2Xml;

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

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import net.minecraft.SharedConstants;
import net.minecraft.util.datafix.DataFixers;

public class Tester {


    /**
     * These thresholds are compared against an item's dfu() value to choose which NBT layout
     * fixItem builds and whether numeric ids are remapped.
     */
    private static final int STRING_IDS = 102;
    private static final int THE_FLATTENING = 1451;
    private static final int ENCH_TO_ENCHANTMENTS = 1494;
    private static final int DATA_COMPONENTS = 3818;

    /**
     * The document is decoded once before fixing and again after it; only the second decode is
     * printed.
     */
    void main() throws IOException, XMLStreamException {
        SharedConstants.tryDetectVersion();
        String xml;
        try (var in = Tester.class.getResourceAsStream("/data/minimega/minimega_minigames/gamerules/battle_partial_flattened.xml")) {
            xml = Xml2Json2Xml.stripPrologJunk(new String(in.readAllBytes()));
        }
        XMLInputFactory factory = XMLInputFactory.newInstance();
        XMLStreamReader reader = factory.createXMLStreamReader(new StringReader(xml));
        var fromXml = Xml2Json2Xml.fromXML(reader);
        reader.close();
        JsonObject x = fromXml.orElseThrow("what??? that can't be?!");
        IMXml parsed = MXmlCodecs.CODEC.parse(JsonOps.INSTANCE, x).getPartialOrThrow();
        // Fixing works on a Dynamic over JsonOps, so the fixed value comes back as a JsonElement
        // and must still be an object.
        x = fix(new Dynamic<>(JsonOps.INSTANCE, x), DataFixers.getDataFixer()).getValue().getAsJsonObject();
        parsed = MXmlCodecs.CODEC.parse(JsonOps.INSTANCE, x).getPartialOrThrow();
        System.out.println(parsed);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The fixed JSON, not the decoded object, is written back as UTF-8 XML.
        Xml2Json2Xml.toXML(x, XMLOutputFactory.newInstance().createXMLStreamWriter(stream, StandardCharsets.UTF_8.name()));
        System.out.println(stream.toString(StandardCharsets.UTF_8));
    }

    /**
     * All work runs inside Result.wrapGet; the orElseThrow and getPartialOrThrow calls inside turn
     * each failure into an exception thrown within it.
     */
    public static Result<GameMode, ? extends Exception> loadFromXML(String xml, DataFixer dataFixer) {
        return Result.wrapGet(() -> {
            final String xml2 = Xml2Json2Xml.stripPrologJunk(xml);
            final XMLInputFactory factory = Result.wrapGet(XMLInputFactory::newInstance).orElseThrow("Factory configuration error!? That shouldn't happen!");

             final JsonObject x;
             XMLStreamReader streamReader;
             // The stream reader is closed through an AutoCloseable method reference because
             // XMLStreamReader does not implement AutoCloseable; resources close in reverse order,
             // so it closes before the StringReader.
             try (StringReader stringReader = new StringReader(xml2);
                  AutoCloseable closeable = (streamReader = factory.createXMLStreamReader(stringReader))::close) {
                 // A failed conversion is rethrown as its carried exception instead of being
                 // returned.
                 x = switch (Xml2Json2Xml.fromXML(streamReader)) {
                     case Ok(JsonObject o) -> o;
                     case dev.jab125.minimega.call.Error(var e) -> throw e;
                 };
             }
            var x2 = fix(new Dynamic<>(JsonOps.INSTANCE, x), dataFixer).getValue().getAsJsonObject();
            // Partial decode results are accepted and a decode with no result becomes a
            // TextException. The cast fails when the top element decodes to any type other than
            // GameMode.
            return Result.wrapGet(() -> (GameMode) MXmlCodecs.CODEC.parse(JsonOps.INSTANCE, x2).getPartialOrThrow(TextException::new), new ClassCastException[0]).orElseThrow("This definitely is a \"GameMode\".");
        });
    }

    /**
     * The walk starts outside any LootSets element.
     */
    private static <T> Dynamic<T> fix(Dynamic<T> object, DataFixer dataFixer) {
        return fix(object, dataFixer, false);
    }

    /**
     * Once the flag is set it stays set for the whole subtree. For example, in GameMode > LootSets
     * > LootSet > Item the Item is fixed, but an Item directly under GameMode is not. An element
     * with no string id is treated as "", and a "childRules" value that is not a list is left
     * unchanged.
     */
    private static <T> Dynamic<T> fix(Dynamic<T> object, DataFixer dataFixer, boolean inLootSets) {
        String type = object.get("__$INTERNAL_ID$__").asString().result().orElse("");
        if ("LootSets".equals(type)) {
            inLootSets = true;
        }
        if (inLootSets && "Item".equals(type)) {
            object = fixItem(object, dataFixer);
        }
        // These copies exist because the lambda can only capture effectively final locals.
        boolean finalInLootSets = inLootSets;
        final Dynamic<T> finalObject = object;
        // Children are walked after the parent has been replaced, so the rebuilt children of a
        // fixed item are walked too.
        return object.update("childRules", (childrenDyn) -> childrenDyn.asStreamOpt().result()
                .map(stream -> finalObject.createList(stream.map(child -> fix(child, dataFixer, finalInLootSets))))
                .orElse(childrenDyn));
    }

    // Rebuilds an item element as item NBT, runs it through the data fixer and turns the result back into an item element.
    private static <T> Dynamic<T> fixItem(Dynamic<T> original, DataFixer dataFixer) {
        final Set<String> missing = new HashSet<>();
        ItemIntermediateState intermediateState = ItemIntermediateState.CODEC.parse(original).getOrThrow();
        // For items whose dfu is below STRING_IDS, the listed numeric ids get a fixed string id,
        // which later overwrites whatever id the fixer returns. Every other id, and every newer
        // item, gets null. For example, dfu 100 with id "438" gives "minecraft:splash_potion".
        String idHack = intermediateState.dfu() >= STRING_IDS ? null : switch (tryParseIntOrElseReturnString(intermediateState.id())) {
            case Integer i when i == 438 -> "minecraft:splash_potion";
            case Integer i when i == 441 -> "minecraft:lingering_potion";
            case Integer i when i == 440 -> "minecraft:tipped_arrow";
            case Integer i when i == 434 -> "minecraft:beetroot";
            case Integer i when i == 412 -> "minecraft:cooked_rabbit";
            case Integer i when i == 413 -> "minecraft:rabbit_stew";
            case Integer i when i == 424 -> "minecraft:cooked_mutton";
            case Integer i when i == 436 -> "minecraft:beetroot_soup";
            case Integer i when i == 449 -> "minecraft:totem_of_undying";
            case null, default -> null;
        };
        // This is true only for the three old numeric ids mapped to splash potion, lingering
        // potion and tipped arrow; it decides which numeric id is sent to the fixer.
        boolean potionHack = intermediateState.dfu() < STRING_IDS && switch (tryParseIntOrElseReturnString(intermediateState.id())) {
            case Integer i when i == 438 -> true;
            case Integer i when i == 441 -> true;
            case Integer i when i == 440 -> true;
            case null, default -> false;
        };
        Map<Object, Object> tag = new HashMap<>();
        Map<Object, Object> components = new HashMap<>();
        List<Dynamic<?>> dynamics = new ArrayList<>();
        Map<Object, Object> itemNbt = new HashMap<>();
        // Each child element is flattened to a map of its attributes, skipping the id marker and
        // childRules, with integer-looking strings turned into Integers. Enchantment, Damage and
        // PotionContents children are folded into the NBT; any other child is kept in dynamics and
        // appended unchanged to the rebuilt childRules.
        for (Dynamic<?> childRule : intermediateState.childRules()) {
            Map<Object, Object> map = new HashMap<>();
            String key = childRule.get("__$INTERNAL_ID$__").asString().getOrThrow();
            for (Map.Entry<? extends Dynamic<?>, ? extends Dynamic<?>> entry : childRule.getMapValues().getOrThrow().entrySet()) {
                if (!childRule.createString("__$INTERNAL_ID$__").equals(entry.getKey()) &&
                        !childRule.createString("childRules").equals(entry.getKey())) {
                    Optional<Object> result = entry.getValue().asString().result().map(Tester::tryParseIntOrElseReturnString);
                    // result.get() throws NoSuchElementException when an attribute value is not a
                    // string.
                    map.put(entry.getKey().asString().getOrThrow(), result.get());
                }
            }
            if (key.equals("Enchantment")) {
                // Below ENCH_TO_ENCHANTMENTS the enchantment goes into a list under tag "ench",
                // and below DATA_COMPONENTS into a list under "Enchantments". Otherwise it goes
                // into a map from id to level in the enchantments component, where putIfAbsent
                // keeps the first level for a repeated id. For example, dfu 1400 with id 16 and
                // level 2 gives tag.ench = [{lvl:2, id:16}]. Map.of throws NullPointerException if
                // level or id is missing.
                if (intermediateState.dfu() < ENCH_TO_ENCHANTMENTS) {
                    ((ArrayList)tag.computeIfAbsent("ench", k -> new ArrayList<>())).add(Map.of(
                            "lvl", map.get("level"),
                            "id", map.get("id")
                    ));
                } else if (intermediateState.dfu() < DATA_COMPONENTS) {
                    ((ArrayList)tag.computeIfAbsent("Enchantments", k -> new ArrayList<>())).add(Map.of(
                            "lvl", map.get("level"),
                            "id", map.get("id")
                    ));
                } else {
                    ((Map)components.computeIfAbsent("minecraft:enchantments", k -> new HashMap<>())).putIfAbsent(map.get("id"), map.get("level"));
                }
                dynamics.remove(childRule);
            } else if (key.equals("Damage")) {
                if (intermediateState.dfu() < THE_FLATTENING) {
                    throw new AssertionError("Not implemented!");
                }
                // Between THE_FLATTENING and DATA_COMPONENTS the amount goes into tag.Damage; from
                // DATA_COMPONENTS on it goes into the damage component.
                if (intermediateState.dfu() < DATA_COMPONENTS) {
                    tag.put("Damage", map.get("amount"));
                } else {
                    components.put("minecraft:damage", map.get("amount"));
                }
                dynamics.remove(childRule);
            } else if (key.equals("PotionContents")) {
                if (intermediateState.dfu() < THE_FLATTENING) {
                    throw new AssertionError("Not implemented!");
                }
                if (intermediateState.dfu() < DATA_COMPONENTS) {
                    throw new AssertionError("Not implemented!");
                }
                // Only the potion attribute is carried into the potion_contents component.
                components.put("minecraft:potion_contents", Map.of(
                        "potion", map.get("potion")
                ));
                dynamics.remove(childRule);
            } else {
                dynamics.add(childRule);
            }
        }
        // When an id was remapped, the fixer receives numeric id 373 for the three potion-type ids
        // and 200 for the rest, and the string from the switch replaces the fixer's id afterwards.
        // Otherwise the original id goes through as an Integer or a string.
        itemNbt.put("id", idHack != null ? (potionHack ? 373 : 200) : tryParseIntOrElseReturnString(intermediateState.id()));
        // Older items use top-level Damage, tag and Count; newer ones use components and a
        // lowercase count.
        if (intermediateState.dfu() < DATA_COMPONENTS) {
            intermediateState.damage().ifPresent(damage -> itemNbt.put("Damage", damage));
            itemNbt.put("tag", tag);
            itemNbt.put("Count", intermediateState.count());
        } else {
            itemNbt.put("components", components);
            itemNbt.put("count", intermediateState.count());
        }
        // The Java maps are converted into the caller's ops, so ItemMapper.fixItem works on the
        // same representation as the rest of the tree.
        Dynamic<T> dynamic = new Dynamic<>(original.getOps(), JavaOps.INSTANCE.convertTo(original.getOps(), itemNbt));
        Dynamic<T> objectDynamic = ItemMapper.fixItem(dynamic, intermediateState.dfu(), dataFixer);
        if (idHack != null) {
            objectDynamic = objectDynamic.set("id", objectDynamic.createString(idHack));
        }
        // An id that the fixer turned into "minecraft:air" is recorded in missing.
        if (objectDynamic.get("id").asString().resultOrPartial().map(text -> "minecraft:air".equals(text)).orElse(false)) {
            missing.add(intermediateState.id());
        }
        DynamicOps<T> ops = dynamic.getOps();
        ListBuilder<T> listBuilder = ops.listBuilder();
        // Only the three handled component keys become child elements again; any other component
        // in the fixer's output is dropped. Numbers are written back as strings to match the
        // string attributes read at the start; for example, enchantments {sharpness: 2} becomes an
        // Enchantment element with level "2".
        objectDynamic.get("components").asMapOpt().ifSuccess(new Consumer<Stream<Pair<Dynamic<T>, Dynamic<T>>>>() {
            @Override
            public void accept(Stream<Pair<Dynamic<T>, Dynamic<T>>> pairStream) {
                for (Pair<Dynamic<T>, Dynamic<T>> pair : (Iterable<Pair<Dynamic<T>, Dynamic<T>>>) pairStream::iterator) {
                    String typeKey = pair.getFirst().asString().getOrThrow();
                    switch (typeKey) {
                        case "minecraft:enchantments" -> {
                            for (Map.Entry<Dynamic<T>, Dynamic<T>> enchantment : pair.getSecond().getMapValues().getOrThrow().entrySet()) {
                                listBuilder.add(JavaOps.INSTANCE.convertTo(original.getOps(), Map.of(
                                        "__$INTERNAL_ID$__", "Enchantment",
                                        "id", enchantment.getKey().asString().getOrThrow(),
                                        "level", "" + enchantment.getValue().asNumber().getOrThrow()
                                )));
                            }
                        }
                        case "minecraft:damage" -> {
                            listBuilder.add(JavaOps.INSTANCE.convertTo(original.getOps(), Map.of(
                                    "__$INTERNAL_ID$__", "Damage",
                                    "amount", "" + pair.getSecond().asNumber().getOrThrow()
                            )));
                        }
                        case "minecraft:potion_contents" -> {
                            listBuilder.add(JavaOps.INSTANCE.convertTo(original.getOps(), Map.of(
                                    "__$INTERNAL_ID$__", "PotionContents",
                                    "potion", pair.getSecond().get("potion").asString().getOrThrow()
                            )));
                        }
                    }
                }
            }
        });
        // Unhandled children are placed after the rebuilt ones, so the child order changes when
        // both kinds are present.
        for (Dynamic<?> dyn : dynamics) {
            listBuilder.add((T) dyn.getValue());
        }
        T childRuleList = listBuilder.build(ops.empty()).getOrThrow();
        RecordBuilder<T> tRecordBuilder = ops.mapBuilder();
        Map<Dynamic<T>, Dynamic<T>> objectMap = objectDynamic.getMapValues().getOrThrow();
        // The rebuilt element holds only the element id, the item id, qty taken from the fixer's
        // lowercase count key, a fixed dfu of 4790 and childRules. Other attributes of the
        // original item are not carried over, and objectMap.get returns null, causing a
        // NullPointerException, if id or count is absent.
        tRecordBuilder.add(ops.createString("__$INTERNAL_ID$__"), objectDynamic.createString("Item").getValue());
        tRecordBuilder.add(ops.createString("id"), objectMap.get(objectDynamic.createString("id")).getValue());
        tRecordBuilder.add(ops.createString("qty"), objectMap.get(objectDynamic.createString("count")).getValue());
        tRecordBuilder.add(ops.createString("dfu"), objectDynamic.createInt(4790).getValue());
        tRecordBuilder.add(ops.createString("childRules"), childRuleList);
        Dynamic<T> newDynamic = new Dynamic<>(ops, tRecordBuilder.build(ops.empty()).getOrThrow());
        return newDynamic;
    }

    /**
     * Returns an Integer for decimal text in int range and otherwise the input unchanged. For
     * example, "438" gives 438, "minecraft:apple" stays a string, "99999999999" overflows and
     * stays a string, and null is returned as null.
     */
    private static Object tryParseIntOrElseReturnString(String id) {
        try {
            return Integer.parseInt(id);
        } catch (Throwable ignored) {
            return id;
        }
    }
}
