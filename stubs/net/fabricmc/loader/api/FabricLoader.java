// Stand-in for Fabric Loader's FabricLoader: the loaded mods and the game's environment, as whoever starts the game sets them.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private EnvType environmentType = EnvType.SERVER;
    private boolean developmentEnvironment;
    private Path gameDir = Path.of(".");

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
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

    /** What the launcher does: records a mod it loaded. */
    public void addMod(ModContainer mod) {
        mods.put(mod.getMetadata().getId(), mod);
    }

    /** What the launcher does: sets the side, whether this is a development run, and the game folder. */
    public void setup(EnvType environmentType, boolean developmentEnvironment, Path gameDir) {
        this.environmentType = environmentType;
        this.developmentEnvironment = developmentEnvironment;
        this.gameDir = gameDir;
    }
}
