package dev.jab125.minimega.grf.element;

import java.util.List;

import org.w3c.dom.Document;

/**
 * Reads one kind of GRF element from its XML tag and writes it back; the children are already
 * read, or already written, by the caller.
 */
public interface ElementType<T extends Element> {

    T parseSelf(org.w3c.dom.Element element, List<Element> children);

    org.w3c.dom.Element serializeSelf(Document document, T self, List<org.w3c.dom.Element> children);
}
