package dev.jab125.minimega.call;

/**
 * An error that is only a message, such as a codec's error text.
 */
public class TextException extends Exception {
    public TextException(String message) {
        super(message);
    }
}
