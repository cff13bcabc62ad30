// Stand-in for DataFixerUpper's Dynamic: a value together with the DynamicOps that reads it.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class Dynamic<T> {
    private final DynamicOps<T> ops;
    private final T value;

    public Dynamic(DynamicOps<T> ops, T value) {
        this.ops = ops;
        this.value = value == null ? ops.empty() : value;
    }

    public DynamicOps<T> getOps() {
        return ops;
    }

    public T getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    public <R> Dynamic<R> convert(DynamicOps<R> outOps) {
        return outOps == ops ? (Dynamic<R>) this : new Dynamic<>(outOps, ops.convertTo(outOps, value));
    }

    public OptionalDynamic<T> get(String key) {
        return new OptionalDynamic<>(ops.get(value, key).map(v -> new Dynamic<>(ops, v)));
    }

    public DataResult<String> asString() {
        return ops.getStringValue(value);
    }

    public DataResult<Number> asNumber() {
        return ops.getNumberValue(value);
    }

    public DataResult<Stream<Dynamic<T>>> asStreamOpt() {
        return ops.getStream(value).map(s -> s.map(v -> new Dynamic<>(ops, v)));
    }

    public DataResult<Stream<Pair<Dynamic<T>, Dynamic<T>>>> asMapOpt() {
        return ops.getMapValues(value).map(s -> s.map(p -> Pair.of(new Dynamic<>(ops, p.getFirst()), new Dynamic<>(ops, p.getSecond()))));
    }

    public DataResult<Map<Dynamic<T>, Dynamic<T>>> getMapValues() {
        return asMapOpt().map(s -> s.collect(Collectors.toMap(Pair::getFirst, Pair::getSecond, (a, b) -> b, LinkedHashMap::new)));
    }

    public Dynamic<T> createString(String string) {
        return new Dynamic<>(ops, ops.createString(string));
    }

    public Dynamic<T> createInt(int i) {
        return new Dynamic<>(ops, ops.createInt(i));
    }

    public Dynamic<T> createList(Stream<? extends Dynamic<?>> elements) {
        return new Dynamic<>(ops, ops.createList(elements.map(e -> e.convert(ops).getValue())));
    }

    public Dynamic<T> set(String key, Dynamic<?> newValue) {
        // Throws IllegalStateException when value is neither a map nor empty, whereas the
        // library's set leaves the value unchanged then.
        return new Dynamic<>(ops, ops.mergeToMap(value, ops.createString(key), newValue.convert(ops).getValue()).getOrThrow());
    }

    /**
     * Replaces the value under key with function's answer; without that key nothing changes.
     */
    public Dynamic<T> update(String key, Function<Dynamic<?>, Dynamic<?>> function) {
        return ops.get(value, key).result().map(old -> set(key, function.apply(new Dynamic<>(ops, old)))).orElse(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Dynamic<?> other && ops == other.ops && value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ops, value);
    }

    @Override
    public String toString() {
        return "Dynamic[" + ops + ": " + value + "]";
    }
}
