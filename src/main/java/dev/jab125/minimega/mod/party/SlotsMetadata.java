package dev.jab125.minimega.mod.party;

/**
 * What the party bar shows about the whole party, by minigame.
 */
public sealed interface SlotsMetadata permits BattleSlotsMetadata, LobbySlotsMetadata, NoSlotsMetadata, GlideSlotsMetadata {
}
