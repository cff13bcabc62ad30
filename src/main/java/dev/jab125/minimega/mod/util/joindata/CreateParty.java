/*
 * Asks the server for a new lobby created with this data.
 */
package dev.jab125.minimega.mod.util.joindata;

import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

public record CreateParty(MinigameData data) implements CreateOrJoin {
}
