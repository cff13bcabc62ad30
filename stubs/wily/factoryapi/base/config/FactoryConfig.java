// Stand-in for FactoryAPI's FactoryConfig: one option's value.
package wily.factoryapi.base.config;

public class FactoryConfig<T> {
    private T value;

    public FactoryConfig(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
