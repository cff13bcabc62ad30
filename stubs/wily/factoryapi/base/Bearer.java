// Stand-in for FactoryAPI's Bearer: a value that can be read and set.
package wily.factoryapi.base;

public class Bearer<T> {
    private T value;

    private Bearer(T value) {
        this.value = value;
    }

    public static <T> Bearer<T> of(T value) {
        return new Bearer<>(value);
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
