/*
 * Gives access to a __ROOT__ element tree through getGrf.
 */
package dev.jab125.minimega.grf;

import dev.jab125.minimega.grf.newelements.mxml.grf.__ROOT__;

public interface GrfContainer {
    __ROOT__ getGrf();
}
