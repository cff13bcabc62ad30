package dev.jab125.minimega.mod.p2p.matchmaking.obj.featureflags;

import java.util.List;

/**
 * Placeholder until the matchmaking records come into the build.
 */
public record FeatureFlagsObj(List<String> features) {
}
