package dev.jab125.minimega.mod.p2p.matchmaking.obj.featureflags;

import java.util.List;

/**
 * The features the matchmaking server has turned on for the signed-in player.
 */
public record FeatureFlagsObj(List<String> features) {
}
