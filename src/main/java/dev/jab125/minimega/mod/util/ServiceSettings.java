package dev.jab125.minimega.mod.util;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Properties;

/**
 * Where the outside services are reached. Each setting is a system property, or else the same key
 * in config/minimega/services.properties; no address is built in.
 */
public final class ServiceSettings {
    /** The matchmaking service's base URL. */
    public static final String MATCHMAKING = "minimega.matchmaking";
    /** The control URL of the router's WANIPConnection service. */
    public static final String UPNP = "minimega.upnp";
    /** The base address of the host of the themed maps' resource packs. */
    public static final String PACK_HOST = "minimega.packHost";
    /** The Discord webhook URL relayed messages are posted to. */
    public static final String DISCORD_WEBHOOK = "minimega.discordWebhook";

    private ServiceSettings() {
    }

    /**
     * The setting's value, or empty when it is unset or blank.
     */
    public static Optional<String> get(String key) {
        String value = System.getProperty(key);
        if (value == null) {
            Path file = ModLoader.getInstance().getConfigDir().resolve("minimega").resolve("services.properties");
            if (Files.isRegularFile(file)) {
                Properties properties = new Properties();
                try (Reader reader = Files.newBufferedReader(file)) {
                    properties.load(reader);
                } catch (IOException e) {
                    Minimega.LOGGER.error("Failed to read {}", file, e);
                }
                value = properties.getProperty(key);
            }
        }
        return Optional.ofNullable(value).map(String::strip).filter(s -> !s.isEmpty());
    }
}
