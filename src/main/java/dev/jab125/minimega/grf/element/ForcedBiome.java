/*
 * Holds one ForcedBiome rule node with a single biome string. Its Type reads it from the "biome"
 * attribute and writes it back unchanged.
 */
package dev.jab125.minimega.grf.element;

import java.util.List;

import org.w3c.dom.Document;

/**
 * The biome a map's whole level is given, such as "minecraft:plains".
 */
public final class ForcedBiome extends Element {
    public final String biome;
    public ForcedBiome(String biome, List<Element> children) {
        super(children);
        this.biome = biome;
    }

    @Override
    public String getId() {
        return "ForcedBiome";
    }

    @Override
    public ForcedBiome withChildren(List<Element> children) {
        return new ForcedBiome(biome, children);
    }

    static class Type implements ElementType<ForcedBiome> {

        @Override
        public ForcedBiome parseSelf(org.w3c.dom.Element element, List<Element> children) {
            // A missing attribute gives the empty string, not an error, and the text is not
            // checked against any list of biomes.
            return new ForcedBiome(element.getAttribute("biome"), children);
        }

        @Override
        public org.w3c.dom.Element serializeSelf(Document document, ForcedBiome self, List<org.w3c.dom.Element> children) {
            org.w3c.dom.Element ELEMENT = document.createElement(self.getId());
            ELEMENT.setAttribute("biome", self.biome);
            children.forEach(ELEMENT::appendChild);
            return ELEMENT;
        }
    }
}
