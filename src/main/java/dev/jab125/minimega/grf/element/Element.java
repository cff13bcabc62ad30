/*
 * Models a rule file as an immutable tree of typed nodes, each holding its list of children, built
 * from and turned back into DOM elements. A fixed table maps each tag name to an ElementType.
 * fromXML builds the children first and then asks that type to build the node, and toXML writes
 * the children first and hands them to the same type. The stream helpers search either the direct
 * children or the whole subtree by class.
 */
package dev.jab125.minimega.grf.element;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * A node of a GRF tree: one XML element, whose tag is {@link #getId()}, and its child elements.
 */
public abstract class Element {
    /**
     * The keys must match each subclass's getId, because toXML looks up the type by that id.
     * Map.ofEntries throws when the class loads if a key appears twice.
     */
    private static final Map<String, ElementType<?>> TYPES = Map.ofEntries(
            Map.entry("__ROOT__", new __ROOT__.Type()),
            Map.entry("LevelRules", new LevelRules.Type()),
            Map.entry("MapOptions", new MapOptions.Type()),
            Map.entry("OnInitialiseWorld", new OnInitialiseWorld.Type()),
            Map.entry("OnGameStartSpawnPositions", new OnGameStartSpawnPositions.Type()),
            Map.entry("SpawnPositionSet", new SpawnPositionSet.Type()),
            Map.entry("UpdatePlayer", new UpdatePlayer.Type()),
            Map.entry("BlockOverride", new BlockOverride.Type()),
            Map.entry("DistributeItems", new DistributeItems.Type()),
            Map.entry("DropperY", new DropperY.Type()),
            Map.entry("FistfightFlag", new FistfightFlag.Type()),
            Map.entry("Checkpoint", new Checkpoint.Type()),
            Map.entry("CustomBeacon", new CustomBeacon.Type()),
            Map.entry("ScoreRing", new ScoreRing.Type()),
            Map.entry("TargetArea", new TargetArea.Type()),
            Map.entry("ThermalArea", new ThermalArea.Type()),
            Map.entry("ForcedBiome", new ForcedBiome.Type()));

    private final List<Element> children;

    protected Element(List<Element> children) {
        // List.copyOf makes an unmodifiable list that is separate from the caller's, so
        // withChildren is how children are changed. A null entry throws NullPointerException.
        this.children = List.copyOf(children);
    }

    public List<Element> getChildren() {
        return children;
    }

    public abstract String getId();

    /**
     * A copy of this element with other children.
     */
    public abstract Element withChildren(List<Element> children);

    /**
     * The direct children of the given type, in order.
     */
    public <T extends Element> Stream<T> streamOf(Class<T> type) {
        return children.stream().filter(type::isInstance).map(type::cast);
    }

    public <T extends Element> Optional<T> getFirstOf(Class<T> type) {
        return streamOf(type).findFirst();
    }

    /**
     * Every descendant of the given type, depth first, each before its own children.
     */
    public <T extends Element> Stream<T> flatStreamOf(Class<T> type) {
        // Each child is tested itself and then searched recursively, which gives pre-order: for
        // children A (holding B) and C, the order is A, B, C. The stream is lazy, so
        // getFirstOfFlat stops at the first match.
        return children.stream().flatMap(child -> Stream.concat(Stream.of(child).filter(type::isInstance).map(type::cast), child.flatStreamOf(type)));
    }

    public <T extends Element> Optional<T> getFirstOfFlat(Class<T> type) {
        return flatStreamOf(type).findFirst();
    }

    /**
     * Reads an XML element and its child elements (text between them is ignored). An unknown tag
     * throws IllegalArgumentException.
     */
    public static Element fromXML(org.w3c.dom.Element element) {
        List<Element> children = new ArrayList<>();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Only element nodes count. Text, comments and other kinds of node are skipped.
            if (nodes.item(i) instanceof org.w3c.dom.Element child) children.add(fromXML(child));
        }
        // The lookup uses the exact tag name, with case.
        ElementType<?> type = TYPES.get(element.getTagName());
        if (type == null) throw new IllegalArgumentException("Unknown GRF element: " + element.getTagName());
        return type.parseSelf(element, children);
    }

    @SuppressWarnings("unchecked")
    public org.w3c.dom.Element toXML(Document document) {
        // Children are written before their parent, from the bottom up, and the parent's type
        // appends them.
        List<org.w3c.dom.Element> xmlChildren = children.stream().map(child -> child.toXML(document)).toList();
        // The unchecked cast holds because TYPES maps each getId to the type for that same class.
        return ((ElementType<Element>) TYPES.get(getId())).serializeSelf(document, this, xmlChildren);
    }
}
