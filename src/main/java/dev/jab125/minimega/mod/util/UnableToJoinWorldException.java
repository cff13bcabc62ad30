package dev.jab125.minimega.mod.util;

/**
 * Thrown while a joining player is being placed when there is no level for it; the join ends and
 * the player is shown the message.
 */
public class UnableToJoinWorldException extends RuntimeException {
    public UnableToJoinWorldException(String message) {
        super(message);
    }
}
