package dev.jab125.minimega.call;

import java.util.Optional;
import java.util.function.Function;

/**
 * The outcome of a call that can fail: {@link Ok} with its value, or {@link Error} with the
 * exception that stopped it.
 */
public sealed interface Result<T, E extends Throwable> permits Ok, Error {
    /** The value of a call that answers nothing but that it worked. */
    Unit UNIT = Unit.INSTANCE;

    enum Unit {
        INSTANCE
    }

    @FunctionalInterface
    interface ThrowingSupplier<T, E extends Throwable> {
        T get() throws E;
    }

    /**
     * Runs the supplier. A throwable of E becomes an Error and anything else is thrown on; the
     * array, empty or not, is only there to carry E's runtime class.
     */
    @SafeVarargs
    static <T, E extends Throwable> Result<T, E> wrapGet(ThrowingSupplier<T, E> supplier, E... caught) {
        try {
            return new Ok<>(supplier.get());
        } catch (Throwable t) {
            if (caught.getClass().getComponentType().isInstance(t)) {
                @SuppressWarnings("unchecked") E e = (E) t;
                return new Error<>(e);
            }
            throw sneaky(t);
        }
    }

    /**
     * The value, or the error thrown.
     */
    default T getOrThrow() throws E {
        return switch (this) {
            case Ok<T, E>(T value) -> value;
            case Error<T, E>(E error) -> throw error;
        };
    }

    /**
     * The value, or the error thrown unchecked.
     */
    default T getOrThrowTemporary() {
        return switch (this) {
            case Ok<T, E>(T value) -> value;
            case Error<T, E>(E error) -> throw Result.<RuntimeException>sneaky(error);
        };
    }

    /**
     * The value, or an IllegalStateException with message whose cause is the error.
     */
    default T orElseThrow(String message) {
        return switch (this) {
            case Ok<T, E>(T value) -> value;
            case Error<T, E>(E error) -> throw new IllegalStateException(message, error);
        };
    }

    /**
     * The value passed through mapper; an Error stays as it is.
     */
    default <U> Result<U, E> map(Function<? super T, ? extends U> mapper) {
        return switch (this) {
            case Ok<T, E>(T value) -> new Ok<>(mapper.apply(value));
            case Error<T, E>(E error) -> new Error<>(error);
        };
    }

    /**
     * The value, or empty for an Error.
     */
    default Optional<T> opt() {
        return switch (this) {
            case Ok<T, E>(T value) -> Optional.ofNullable(value);
            case Error<T, E>(E error) -> Optional.empty();
        };
    }

    @SuppressWarnings("unchecked")
    private static <X extends Throwable> RuntimeException sneaky(Throwable t) throws X {
        throw (X) t;
    }
}
