package dev.jab125.minimega.call;

public record Error<T, E extends Throwable>(E error) implements Result<T, E> {
}
