// Stand-in for DataFixerUpper's DynamicOps: reads and writes one data format (JSON, plain Java objects).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number number);

    T createString(String value);

    T createBoolean(boolean value);

    T createList(Stream<T> elements);

    T createMap(Stream<Pair<T, T>> entries);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    default T emptyMap() {
        return createMap(Stream.empty());
    }

    default T emptyList() {
        return createList(Stream.empty());
    }

    default T createInt(int value) {
        return createNumeric(value);
    }

    /** Bytes as a list of byte numbers, for formats with no byte array of their own. */
    default T createByteList(ByteBuffer bytes) {
        // Reads from the buffer's position to its limit; the library's version reads every index
        // from zero up to the capacity.
        ByteBuffer copy = bytes.duplicate();
        List<T> list = new java.util.ArrayList<>();
        while (copy.hasRemaining()) list.add(createNumeric(copy.get()));
        return createList(list.stream());
    }

    default DataResult<ByteBuffer> getByteBuffer(T input) {
        return getStream(input).flatMap(stream -> {
            List<T> list = stream.toList();
            ByteBuffer buffer = ByteBuffer.allocate(list.size());
            for (T element : list) {
                DataResult<Number> number = getNumberValue(element);
                if (number.isError()) return DataResult.error(() -> "Not a byte list: " + input);
                buffer.put(number.getOrThrow().byteValue());
            }
            return DataResult.success(buffer.flip());
        });
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }

    default T createMap(Map<T, T> map) {
        return createMap(map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue())));
    }

    default DataResult<MapLike<T>> getMap(T input) {
        return getMapValues(input).map(stream -> {
            Map<T, T> map = stream.collect(Collectors.toMap(Pair::getFirst, Pair::getSecond, (a, b) -> b, LinkedHashMap::new));
            return new MapLike<>() {
                @Override
                public T get(String key) {
                    return map.get(createString(key));
                }

                @Override
                public Stream<Pair<T, T>> entries() {
                    return map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue()));
                }
            };
        });
    }

    default DataResult<T> get(T input, String key) {
        return getMap(input).flatMap(map -> {
            T value = map.get(key);
            return value == null ? DataResult.error(() -> "No key " + key + " in " + input) : DataResult.success(value);
        });
    }

    default DataResult<T> mergeToMap(T map, Map<T, T> values) {
        if (map.equals(empty())) return DataResult.success(createMap(values));
        return getMapValues(map).map(entries -> {
            Map<T, T> merged = entries.collect(Collectors.toMap(Pair::getFirst, Pair::getSecond, (a, b) -> b, LinkedHashMap::new));
            merged.putAll(values);
            return createMap(merged);
        });
    }

    default DataResult<T> mergeToMap(T map, T key, T value) {
        return mergeToMap(map, Map.of(key, value));
    }

    default DataResult<T> mergeToMap(T map, MapLike<T> values) {
        Map<T, T> entries = values.entries().collect(Collectors.toMap(Pair::getFirst, Pair::getSecond, (a, b) -> b, LinkedHashMap::new));
        return mergeToMap(map, entries);
    }

    default DataResult<T> mergeToList(T list, List<T> values) {
        if (list.equals(empty())) return DataResult.success(createList(values.stream()));
        return getStream(list).map(stream -> createList(Stream.concat(stream, values.stream())));
    }

    default ListBuilder<T> listBuilder() {
        return new ListBuilder<>(this);
    }

    default RecordBuilder<T> mapBuilder() {
        return new RecordBuilder<>(this);
    }

    /**
     * Rebuilds input in the other format: maps and lists element by element, then strings, numbers
     * and booleans.
     */
    default <U> U convertTo(DynamicOps<U> outOps, T input) {
        if (input == null || input.equals(empty())) return outOps.empty();
        var map = getMapValues(input);
        if (map.isSuccess()) return outOps.createMap(map.getOrThrow().map(p -> Pair.of(convertTo(outOps, p.getFirst()), convertTo(outOps, p.getSecond()))));
        var list = getStream(input);
        if (list.isSuccess()) return outOps.createList(list.getOrThrow().map(e -> convertTo(outOps, e)));
        var string = getStringValue(input);
        if (string.isSuccess()) return outOps.createString(string.getOrThrow());
        var bool = getBooleanValue(input);
        if (bool.isSuccess()) return outOps.createBoolean(bool.getOrThrow());
        // Numbers reach createNumeric unchanged, unlike the library's JsonOps, which narrows each
        // to the smallest of byte, short, int, long, float or double that holds it.
        return outOps.createNumeric(getNumberValue(input).getOrThrow());
    }
}
