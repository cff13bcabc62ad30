package dev.jab125.minimega.mod.p2p.matchmaking.obj.featureflags;

/**
 * Placeholder until the matchmaking records come into the build.
 */
public record SubmitCodeObj(String code) {
}
