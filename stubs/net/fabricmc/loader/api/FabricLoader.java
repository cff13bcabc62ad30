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

    /** What the launcher does: sets the side, whether this is a development run, and the game folder. */
    public void setup(EnvType environmentType, boolean developmentEnvironment, Path gameDir) {
        this.environmentType = environmentType;
        this.developmentEnvironment = developmentEnvironment;
        this.gameDir = gameDir;
    }
}
