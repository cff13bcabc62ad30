package dev.jab125.minimega.grf.newelements.mxml;

/**
 * A node of a game-mode (MXML) document; serializedId is its tag.
 */
public interface IMXml {
    String serializedId();
}
