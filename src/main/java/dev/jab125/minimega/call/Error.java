package dev.jab125.minimega.call;

public record Error<T, E extends Throwable>(E error) implements Result<T, E> {
    /**
     * An Error carrying only a message.
     */
    public static <T> Error<T, TextException> ofText(String message) {
        return new Error<>(new TextException(message));
    }
}
