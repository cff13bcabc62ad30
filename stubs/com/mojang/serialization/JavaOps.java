// Stand-in for DataFixerUpper's JavaOps: DynamicOps over plain Java maps, lists, strings, numbers and booleans.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public final class JavaOps implements DynamicOps<Object> {
    public static final JavaOps INSTANCE = new JavaOps();
    private static final Object EMPTY = new Object() {
        @Override
        public String toString() {
            return "<empty>";
        }
    };

    private JavaOps() {
    }

    @Override
    public Object empty() {
        return EMPTY;
    }

    @Override
    public Object createNumeric(Number number) {
        return number;
    }

    @Override
    public Object createString(String value) {
        return value;
    }

    @Override
    public Object createBoolean(boolean value) {
        return value;
    }

    @Override
    public Object createList(Stream<Object> elements) {
        return elements.toList();
    }

    @Override
    public Object createMap(Stream<Pair<Object, Object>> entries) {
        Map<Object, Object> map = new LinkedHashMap<>();
        entries.forEach(p -> map.put(p.getFirst(), p.getSecond()));
        return map;
    }

    @Override
    public DataResult<Number> getNumberValue(Object input) {
        return input instanceof Number n ? DataResult.success(n) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Object input) {
        return input instanceof String s ? DataResult.success(s) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Object input) {
        return input instanceof Boolean b ? DataResult.success(b) : DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public DataResult<Stream<Object>> getStream(Object input) {
        return input instanceof List<?> list ? DataResult.success(list.stream().map(e -> (Object) e)) : DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Stream<Pair<Object, Object>>> getMapValues(Object input) {
        if (input instanceof Map<?, ?> map) return DataResult.success(map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue())));
        return DataResult.error(() -> "Not a map: " + input);
    }

    @Override
    public String toString() {
        return "Java";
    }
}
