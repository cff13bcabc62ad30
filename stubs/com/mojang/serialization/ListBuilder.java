// Stand-in for DataFixerUpper's ListBuilder: collects encoded elements, then appends them to a list.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;

public final class ListBuilder<T> {
    private final DynamicOps<T> ops;
    private final List<T> elements = new ArrayList<>();

    public ListBuilder(DynamicOps<T> ops) {
        this.ops = ops;
    }

    public ListBuilder<T> add(T value) {
        elements.add(value);
        return this;
    }

    public DataResult<T> build(T prefix) {
        return ops.mergeToList(prefix, elements);
    }
}
