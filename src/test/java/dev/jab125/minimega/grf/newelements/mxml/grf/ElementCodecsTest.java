/*
 * Tests the record form of rule files. Xml2Json2Xml turns XML into JSON, and ElementCodecs.CODEC
 * decodes that JSON into IElement records, choosing each record by its __$INTERNAL_ID$__ key and
 * nesting children under childRules. Decoding reports problems as DataResult errors, with a
 * partial result when only some children decode.
 */
package dev.jab125.minimega.grf.newelements.mxml.grf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import dev.jab125.minimega.grf.GrfSamples;
import dev.jab125.minimega.grf.Xml2Json2Xml;
import dev.jab125.minimega.mod.util.SpeedDirection;

import java.io.StringReader;
import java.util.List;

import javax.xml.stream.XMLInputFactory;

import org.junit.jupiter.api.Test;

class ElementCodecsTest {

    private static DataResult<IElement> parse(String json) {
        return ElementCodecs.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(json));
    }

    @Test
    void rulesXmlDecodesIntoRecordsThroughJson() throws Exception {
        // A StAX reader feeds the XML converter, and orElseThrow stops the test if the text is not
        // XML.
        JsonElement json = Xml2Json2Xml.fromXML(XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(GrfSamples.RULES))).orElseThrow("not XML");
        IElement root = ElementCodecs.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow();

        // Attribute text becomes typed fields: themeId "2" becomes 2 and order "1.5" becomes 1.5.
        // LevelRules keeps ruleType as the string "0", and boostDirection becomes the
        // SpeedDirection constant.
        __ROOT__ expected = new __ROOT__(List.of(
                new MapOptions(2, 1.5, List.of()),
                new LevelRules("0", List.of(
                        new OnGameStartSpawnPositions(List.of(new SpawnPositionSet(0, List.of(new UpdatePlayer(1, 64, 2, 0, 90, List.of()))))),
                        new Checkpoint(1, 0, 10, 60, 70, 0, 10, List.of(new UpdatePlayer(5, 65, 5, 10, 180, List.of()))),
                        new ThermalArea("lift", 1.0, 0.5, 0.0, 80.0, SpeedDirection.OMNI_NORTH, 0, 1, 2, 3, 4, 5, List.of()),
                        new BlockOverride("minecraft:stone", "minecraft:air", List.of())))));
        assertEquals(expected, root);
        // Encoding the decoded root and decoding it again must give an equal record, so encoding
        // writes every field back under the key that decoding reads.
        assertEquals(root, ElementCodecs.CODEC.parse(JsonOps.INSTANCE, ElementCodecs.CODEC.encodeStart(JsonOps.INSTANCE, root).getOrThrow()).getOrThrow());
    }

    @Test
    void defaultsApplyOnlyToOptionalKeys() {
        // Numbers are accepted as JSON strings or JSON numbers. The absent keys take defaults: -1
        // after the name, and 0 and 255 between the x and z bounds.
        assertEquals(new NamedArea("a", -1, 1, 2, 0, 255, 3, 4, List.of()),
                parse("{\"__$INTERNAL_ID$__\":\"NamedArea\",\"name\":\"a\",\"x0\":\"1\",\"x1\":2,\"z0\":\"3\",\"z1\":\"4\",\"childRules\":[]}").getOrThrow());
        // TargetArea given the same keys is an error, so at least one key it lacks has no default
        // there.
        assertTrue(parse("{\"__$INTERNAL_ID$__\":\"TargetArea\",\"name\":\"a\",\"x0\":1,\"x1\":2,\"z0\":3,\"z1\":4,\"childRules\":[]}").isError());
    }

    @Test
    void badRulesGiveErrorResultsNotExceptions() {
        // A missing required y, a y that is not a number, an unknown record id and a missing id
        // each give an error result, not an exception.
        assertTrue(parse("{\"__$INTERNAL_ID$__\":\"DropperY\",\"childRules\":[]}").isError());
        assertTrue(parse("{\"__$INTERNAL_ID$__\":\"DropperY\",\"y\":\"high\",\"childRules\":[]}").isError());
        assertTrue(parse("{\"__$INTERNAL_ID$__\":\"Nonsense\",\"childRules\":[]}").isError());
        assertTrue(parse("{\"childRules\":[]}").isError());
        // A root whose second child cannot decode is an error as a whole. Its partial result still
        // keeps the root with only the DropperY that did decode, with y "1" read as 1.
        DataResult<IElement> nested = parse("{\"__$INTERNAL_ID$__\":\"__ROOT__\",\"childRules\":[{\"__$INTERNAL_ID$__\":\"DropperY\",\"y\":\"1\",\"childRules\":[]},{\"__$INTERNAL_ID$__\":\"FistfightFlag\",\"childRules\":[]}]}");
        assertTrue(nested.isError());
        assertEquals(new __ROOT__(List.of(new DropperY(1, List.of()))), nested.getPartialOrThrow());
    }
}
