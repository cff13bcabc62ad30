package dev.jab125.minimega.mod.util.joindata;

/**
 * No choice: the player joins the server's general lobby.
 */
public record Whatever() implements CreateOrJoin {
}
