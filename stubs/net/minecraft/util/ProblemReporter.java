// Stand-in for Minecraft's ProblemReporter: collects what went wrong while reading or writing saved data.
package net.minecraft.util;

public interface ProblemReporter {
    /** Drops every problem reported to it. */
    ProblemReporter DISCARDING = new ProblemReporter() {
    };
}
