// Stand-in for DataFixerUpper's DataResult: a value, or an error message with an optional partial value.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Carries no lifecycle, unlike the library's DataResult, which attaches one to each result.
 */
public final class DataResult<R> {
    private final R value;
    private final R partial;
    private final Supplier<String> message;

    private DataResult(R value, R partial, Supplier<String> message) {
        this.value = value;
        this.partial = partial;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, null, message);
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new DataResult<>(null, partial, message);
    }

    public boolean isSuccess() {
        return message == null;
    }

    public boolean isError() {
        return message != null;
    }

    public Optional<R> result() {
        return isSuccess() ? Optional.of(value) : Optional.empty();
    }

    public Optional<R> resultOrPartial() {
        return isSuccess() ? Optional.of(value) : Optional.ofNullable(partial);
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (isError()) onError.accept(message.get());
        return resultOrPartial();
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (isError()) throw exception.apply(message.get());
        return value;
    }

    public R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    public <E extends Throwable> R getPartialOrThrow(Function<String, E> exception) throws E {
        if (isError() && partial == null) throw exception.apply(message.get());
        return isSuccess() ? value : partial;
    }

    public R getPartialOrThrow() {
        return getPartialOrThrow(IllegalStateException::new);
    }

    public <R2> DataResult<R2> map(Function<? super R, ? extends R2> function) {
        if (isSuccess()) return success(function.apply(value));
        return new DataResult<>(null, partial == null ? null : function.apply(partial), message);
    }

    public <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> function) {
        if (isSuccess()) return function.apply(value);
        if (partial == null) return error(message);
        DataResult<R2> next = function.apply(partial);
        Supplier<String> both = next.isError() ? () -> message.get() + "; " + next.message.get() : message;
        return new DataResult<>(null, next.resultOrPartial().orElse(null), both);
    }

    public DataResult<R> ifSuccess(Consumer<? super R> consumer) {
        if (isSuccess()) consumer.accept(value);
        return this;
    }

    @Override
    public String toString() {
        return isSuccess() ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + message.get() + "'" + (partial == null ? "" : ": " + partial) + "]";
    }
}
