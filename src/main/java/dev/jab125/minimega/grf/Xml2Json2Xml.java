package dev.jab125.minimega.grf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.jab125.minimega.call.Result;

import java.util.Map;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Turns a rule XML document into JSON and back. Each element becomes an object holding its tag
 * under "__$INTERNAL_ID$__", its attributes as strings, and its child elements, in order, under
 * "childRules".
 */
public final class Xml2Json2Xml {
    private static final String ID = "__$INTERNAL_ID$__";
    private static final String CHILDREN = "childRules";

    private Xml2Json2Xml() {
    }

    /**
     * Drops whatever stands before the first '<', such as a byte order mark or stray whitespace,
     * which would stop the XML reader.
     */
    public static String stripPrologJunk(String xml) {
        int start = xml.indexOf('<');
        return start <= 0 ? xml : xml.substring(start);
    }

    /**
     * Reads the reader's next element, with everything inside it, as a JSON object.
     */
    public static Result<JsonElement, XMLStreamException> fromXML(XMLStreamReader reader) {
        return Result.wrapGet(() -> {
            while (reader.getEventType() != XMLStreamConstants.START_ELEMENT) {
                if (!reader.hasNext()) throw new XMLStreamException("No element in the document");
                reader.next();
            }
            return readElement(reader);
        }, new XMLStreamException[0]);
    }

    private static JsonObject readElement(XMLStreamReader reader) throws XMLStreamException {
        JsonObject object = new JsonObject();
        object.addProperty(ID, reader.getLocalName());
        for (int i = 0; i < reader.getAttributeCount(); i++) {
            object.addProperty(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
        }
        JsonArray children = new JsonArray();
        while (reader.next() != XMLStreamConstants.END_ELEMENT) {
            if (reader.getEventType() == XMLStreamConstants.START_ELEMENT) children.add(readElement(reader));
        }
        object.add(CHILDREN, children);
        return object;
    }

    /**
     * Writes the object as an XML document: primitives become attributes, and "childRules" the
     * child elements.
     */
    public static void toXML(JsonObject json, XMLStreamWriter writer) throws XMLStreamException {
        writer.writeStartDocument("UTF-8", "1.0");
        writeElement(json, writer);
        writer.writeEndDocument();
        writer.flush();
    }

    private static void writeElement(JsonObject json, XMLStreamWriter writer) throws XMLStreamException {
        writer.writeStartElement(json.get(ID).getAsString());
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if (!entry.getKey().equals(ID) && entry.getValue().isJsonPrimitive()) {
                writer.writeAttribute(entry.getKey(), entry.getValue().getAsString());
            }
        }
        if (json.get(CHILDREN) instanceof JsonArray children) {
            for (JsonElement child : children) writeElement(child.getAsJsonObject(), writer);
        }
        writer.writeEndElement();
    }
}
