// Stand-in for Controlify's GuideVerbosity: how much the button guides show.
package dev.isxander.controlify.api.guide;

public enum GuideVerbosity {
    FULL,
    REDUCED,
    MINIMAL
}
