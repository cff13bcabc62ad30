package dev.jab125.minimega.grf.newelements.mxml.grf;

import java.util.List;
import java.util.stream.Stream;

/**
 * Common type for every rule record. Any childRules list may hold elements of any kind.
 */
public interface IElement {
    List<IElement> childRules();

    /**
     * The direct children of that type.
     */
    default <T extends IElement> Stream<T> streamOf(Class<T> type) {
        return childRules().stream().filter(type::isInstance).map(type::cast);
    }

    /**
     * Every descendant of that type, each before its own children.
     */
    default <T extends IElement> Stream<T> flatStreamOf(Class<T> type) {
        return childRules().stream().flatMap(child -> Stream.concat(Stream.of(child).filter(type::isInstance).map(type::cast), child.flatStreamOf(type)));
    }
}
