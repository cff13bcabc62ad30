package dev.jab125.minimega.mod.util;

/**
 * A value that can be read and replaced; subclasses may act when it is set.
 */
public class Ref<T> {
    private T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
