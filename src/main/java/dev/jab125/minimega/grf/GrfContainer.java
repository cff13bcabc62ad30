package dev.jab125.minimega.grf;

import dev.jab125.minimega.grf.element.__ROOT__;

/**
 * Gives access to the root element of a parsed GRF tree.
 */
public interface GrfContainer {
    __ROOT__ getGrf();
}
