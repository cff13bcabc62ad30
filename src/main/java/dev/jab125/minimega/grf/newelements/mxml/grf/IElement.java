package dev.jab125.minimega.grf.newelements.mxml.grf;

/**
 * Common type for every rule record. Any childRules list may hold elements of any kind.
 */
public interface IElement {
}
