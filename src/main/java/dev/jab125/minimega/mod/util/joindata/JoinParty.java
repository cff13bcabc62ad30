/*
 * Asks the server to join a lobby of this minigame.
 */
package dev.jab125.minimega.mod.util.joindata;

import dev.jab125.minimega.mod.util.Minigame;

public record JoinParty(Minigame<?> minigame) implements CreateOrJoin {
}
