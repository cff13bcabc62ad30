package dev.jab125.minimega.mod.p2p.matchmaking.obj.featureflags;

/**
 * A feature code the player entered, which the matchmaking server redeems for a feature.
 */
public record SubmitCodeObj(String code) {
}
