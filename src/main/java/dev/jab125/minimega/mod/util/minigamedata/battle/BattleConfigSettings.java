package dev.jab125.minimega.mod.util.minigamedata.battle;

/**
 * A Battle lobby's own settings; the host options give Battle none yet.
 */
public record BattleConfigSettings() {
}
