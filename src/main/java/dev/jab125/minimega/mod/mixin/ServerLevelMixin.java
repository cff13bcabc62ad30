/*
 * Gives each server level a rule tree by converting the rule element that MinigamesController
 * holds for that level into the other __ROOT__ model. The conversion is a round trip: the element
 * is built into a DOM document, serialized to XML text, read back into JSON, then decoded by
 * ElementCodecs.CODEC. Parser, transformer and XML stream errors are rethrown as
 * IllegalStateException.
 */
package dev.jab125.minimega.mod.mixin;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import dev.jab125.minimega.grf.GrfContainer;
import dev.jab125.minimega.grf.Xml2Json2Xml;
import dev.jab125.minimega.grf.newelements.mxml.grf.ElementCodecs;
import dev.jab125.minimega.grf.newelements.mxml.grf.__ROOT__;
import dev.jab125.minimega.mod.util.controller.MinigamesController;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.w3c.dom.Document;

/**
 * A server level's rule file is the one its minigame was opened with, read into the rule records
 * the client keeps.
 */
@Mixin(ServerLevel.class)
public class ServerLevelMixin implements GrfContainer {
    @Override
    public __ROOT__ getGrf() {
        dev.jab125.minimega.grf.element.__ROOT__ rules = MinigamesController.getGameRules((ServerLevel) (Object) this);
        // A level opened without a map has no rule file.
        if (rules == null) return null;
        try {
            // An empty document is created because toXML is passed the document it builds its node
            // into.
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            document.appendChild(rules.toXML(document));
            StringWriter xml = new StringWriter();
            // A transformer made without a stylesheet copies the DOM into the writer as XML text
            // without changing it.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(xml));
            JsonElement json = Xml2Json2Xml.fromXML(XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(xml.toString()))).orElseThrow("The rule file is not XML");
            // The cast expects the codec to decode a root element, and getOrThrow throws if
            // decoding the JSON fails.
            return (__ROOT__) ElementCodecs.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow();
        } catch (ParserConfigurationException | TransformerException | XMLStreamException e) {
            throw new IllegalStateException(e);
        }
    }
}
