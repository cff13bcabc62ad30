// Stand-in for DataFixerUpper's RecordBuilder: collects encoded fields, then merges them into a map.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RecordBuilder<T> {
    private final DynamicOps<T> ops;
    private final Map<T, T> fields = new LinkedHashMap<>();
    private String error;

    public RecordBuilder(DynamicOps<T> ops) {
        this.ops = ops;
    }

    public RecordBuilder<T> add(T key, T value) {
        fields.put(key, value);
        return this;
    }

    public RecordBuilder<T> add(String key, DataResult<T> value) {
        // A later failed field overwrites the stored error; DataFixerUpper's builder joins all the
        // messages instead.
        value.result().ifPresentOrElse(v -> add(ops.createString(key), v), () -> error = value.toString());
        return this;
    }

    public DataResult<T> build(T prefix) {
        if (error != null) {
            String message = error;
            return DataResult.error(() -> message);
        }
        return ops.mergeToMap(prefix, fields);
    }
}
