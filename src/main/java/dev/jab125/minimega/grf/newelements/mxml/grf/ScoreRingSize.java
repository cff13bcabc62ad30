/*
 * Names three ring sizes, SMALL, MEDIUM and LARGE, in that ordinal order.
 */
package dev.jab125.minimega.grf.newelements.mxml.grf;

public enum ScoreRingSize {
    SMALL,
    MEDIUM,
    LARGE,
    ;
}
