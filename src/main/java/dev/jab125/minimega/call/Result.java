package dev.jab125.minimega.call;

/**
 * The outcome of a call that can fail: {@link Ok} with its value, or {@link Error} with the
 * exception that stopped it.
 */
public sealed interface Result<T, E extends Throwable> permits Ok, Error {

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
     * The value, or an IllegalStateException with message whose cause is the error.
     */
    default T orElseThrow(String message) {
        return switch (this) {
            case Ok<T, E>(T value) -> value;
            case Error<T, E>(E error) -> throw new IllegalStateException(message, error);
        };
    }

    @SuppressWarnings("unchecked")
    private static <X extends Throwable> RuntimeException sneaky(Throwable t) throws X {
        throw (X) t;
    }
}
