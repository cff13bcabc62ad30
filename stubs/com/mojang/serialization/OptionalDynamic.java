// Stand-in for DataFixerUpper's OptionalDynamic: the Dynamic found under a key, or why there is none.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.stream.Stream;

public final class OptionalDynamic<T> {
    private final DataResult<Dynamic<T>> delegate;

    public OptionalDynamic(DataResult<Dynamic<T>> delegate) {
        this.delegate = delegate;
    }

    public DataResult<Dynamic<T>> get() {
        return delegate;
    }

    public DataResult<String> asString() {
        return delegate.flatMap(Dynamic::asString);
    }

    public DataResult<Stream<Pair<Dynamic<T>, Dynamic<T>>>> asMapOpt() {
        return delegate.flatMap(Dynamic::asMapOpt);
    }
}
