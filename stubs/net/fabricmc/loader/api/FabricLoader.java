// Stand-in for Fabric Loader's FabricLoader: the loaded mods and the game's environment, as whoever starts the game sets them.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private final Map<String, List<Map.Entry<ModContainer, String>>> entrypoints = new LinkedHashMap<>();
    private EnvType environmentType = EnvType.SERVER;
    private boolean developmentEnvironment;
    private Path gameDir = Path.of(".");
    private String[] launchArguments = {};

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public Collection<ModContainer> getAllMods() {
        return mods.values();
    }

    /** A new instance of each class the mods name under the key, in the order the mods were found. */
    public <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type) {
        List<EntrypointContainer<T>> containers = new ArrayList<>();
        for (Map.Entry<ModContainer, String> entrypoint : entrypoints.getOrDefault(key, List.of())) {
            try {
                Class<?> entrypointClass = Class.forName(entrypoint.getValue(), true, Thread.currentThread().getContextClassLoader());
                containers.add(new EntrypointContainer<>(type.cast(entrypointClass.getConstructor().newInstance()), entrypoint.getKey()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not create entrypoint " + entrypoint.getValue() + " of mod " + entrypoint.getKey().getMetadata().getId(), e);
            }
        }
        return containers;
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        return getEntrypointContainers(key, type).stream().map(EntrypointContainer::getEntrypoint).toList();
    }

    public EnvType getEnvironmentType() {
        return environmentType;
    }

    public boolean isDevelopmentEnvironment() {
        return developmentEnvironment;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /** The game's command line; sanitized, without the access token's value. */
    public String[] getLaunchArguments(boolean sanitize) {
        String[] arguments = launchArguments.clone();
        for (int i = 0; sanitize && i + 1 < arguments.length; i++) {
            if (arguments[i].equals("--accessToken")) arguments[i + 1] = "";
        }
        return arguments;
    }

    /** What the launcher does: records the game's command line (--username, --uuid, ...). */
    public void setLaunchArguments(String... launchArguments) {
        this.launchArguments = launchArguments.clone();
    }

    /** What the launcher does: records a mod it loaded. */
    public void addMod(ModContainer mod) {
        mods.put(mod.getMetadata().getId(), mod);
    }

    /** What the launcher does: records a class a mod names under an entrypoint key in its fabric.mod.json. */
    public void addEntrypoint(String key, ModContainer mod, String className) {
        entrypoints.computeIfAbsent(key, k -> new ArrayList<>()).add(Map.entry(mod, className));
    }

    /** What the launcher does: sets the side, whether this is a development run, and the game folder. */
    public void setup(EnvType environmentType, boolean developmentEnvironment, Path gameDir) {
        this.environmentType = environmentType;
        this.developmentEnvironment = developmentEnvironment;
        this.gameDir = gameDir;
    }
}
