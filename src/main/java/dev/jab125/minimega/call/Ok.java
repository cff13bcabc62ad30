/*
 * Successful Result holding the call's value, which may be null.
 */
package dev.jab125.minimega.call;

public record Ok<T, E extends Throwable>(T value) implements Result<T, E> {
}
