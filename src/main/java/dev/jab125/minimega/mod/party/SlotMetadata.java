package dev.jab125.minimega.mod.party;

/**
 * What the party bar shows about one slot, by minigame.
 */
public sealed interface SlotMetadata permits GlideSlotMetadata, LobbySlotMetadata, NoSlotMetadata {
}
