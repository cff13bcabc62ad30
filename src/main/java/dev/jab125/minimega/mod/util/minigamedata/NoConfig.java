/*
 * Stands for no minigame options, encoded as the lone type byte 0.
 */
package dev.jab125.minimega.mod.util.minigamedata;

public record NoConfig() implements MinigameSpecificConfig {
}
