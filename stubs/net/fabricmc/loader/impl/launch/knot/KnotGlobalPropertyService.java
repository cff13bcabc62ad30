// Stand-in for Fabric Loader's Mixin global property service: the properties Mixin shares, kept in a map.
package net.fabricmc.loader.impl.launch.knot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

public class KnotGlobalPropertyService implements IGlobalPropertyService {
    private final Map<String, Object> properties = new ConcurrentHashMap<>();

    private record Key(String name) implements IPropertyKey {
    }

    @Override
    public IPropertyKey resolveKey(String name) {
        return new Key(name);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key) {
        return (T) properties.get(((Key) key).name());
    }

    @Override
    public void setProperty(IPropertyKey key, Object value) {
        properties.put(((Key) key).name(), value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key, T defaultValue) {
        return (T) properties.getOrDefault(((Key) key).name(), defaultValue);
    }

    @Override
    public String getPropertyString(IPropertyKey key, String defaultValue) {
        Object value = properties.get(((Key) key).name());
        return value != null ? value.toString() : defaultValue;
    }
}
