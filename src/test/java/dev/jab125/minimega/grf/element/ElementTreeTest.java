/*
 * Tests the DOM element tree. The JDK DocumentBuilder parses XML, Element.fromXML maps the
 * document element to typed element objects, the test reads their fields and children, and toXML
 * rebuilds DOM nodes that are compared with the parsed input. Failure cases are checked through
 * the exception types that fromXML lets out.
 */
package dev.jab125.minimega.grf.element;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jab125.minimega.grf.GrfSamples;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class ElementTreeTest {

    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void readsTheRuleFileIntoTheTreeAndWritesTheSameXmlBack() throws Exception {
        Document document = parse(GrfSamples.RULES);
        // The root tag __ROOT__ maps to the __ROOT__ class, so the cast holds only for input whose
        // top element has that name.
        __ROOT__ root = (__ROOT__) Element.fromXML(document.getDocumentElement());

        assertEquals(2, root.getMapOptions().themeId);
        assertEquals(1.5, root.getMapOptions().order);
        Checkpoint checkpoint = root.getLevelRules().getFirstOf(Checkpoint.class).orElseThrow();
        assertEquals(180, checkpoint.getFirstOfFlat(UpdatePlayer.class).orElseThrow().yRot);
        // flatStreamOf reaches UpdatePlayer at any depth and keeps document order, giving 64 from
        // the spawn set before 65 from the checkpoint. streamOf on the next line sees only direct
        // children of LevelRules, and none of them is an UpdatePlayer.
        assertEquals(List.of(64, 65), root.getLevelRules().flatStreamOf(UpdatePlayer.class).map(u -> u.spawnY).toList());
        assertEquals(0, root.getLevelRules().streamOf(UpdatePlayer.class).count());

        Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // isEqualNode compares names, attributes and children, so every number must print back
        // exactly as it was read, for example order as 1.5 and liftForceModifier as 1.0.
        assertTrue(document.getDocumentElement().isEqualNode(root.toXML(out)));
    }

    @Test
    void missingRequiredAttributeAndUnknownTagThrow() throws Exception {
        // A SpawnPositionSet without method fails with NumberFormatException, while a LevelRules
        // without ruleType reads as 0 below, so method is required and ruleType has a default.
        assertThrows(NumberFormatException.class, () -> Element.fromXML(parse("<SpawnPositionSet/>").getDocumentElement()));
        // A tag the tree does not know, even nested under a valid root, rejects the whole parse
        // with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> Element.fromXML(parse("<__ROOT__><Nonsense/></__ROOT__>").getDocumentElement()));
        assertEquals(0, ((LevelRules) Element.fromXML(parse("<LevelRules/>").getDocumentElement())).ruleType);
    }
}
