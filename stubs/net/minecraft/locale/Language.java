// Stand-in for Minecraft's Language: the en_us translations of every mod's assets on the class path.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static Language instance;
    private final Map<String, String> translations;

    private Language(Map<String, String> translations) {
        this.translations = translations;
    }

    /** Loaded on first use from assets/&lt;namespace&gt;/lang/en_us.json beside each fabric.mod.json. */
    public static synchronized Language getInstance() {
        if (instance == null) {
            Map<String, String> translations = new HashMap<>();
            try {
                Enumeration<URL> mods = Language.class.getClassLoader().getResources("fabric.mod.json");
                while (mods.hasMoreElements()) {
                    Path assets = Path.of(mods.nextElement().toURI()).getParent().resolve("assets");
                    if (!Files.isDirectory(assets)) continue;
                    try (var namespaces = Files.list(assets)) {
                        for (Path file : namespaces.map(namespace -> namespace.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                            try (Reader reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                                json.entrySet().forEach(entry -> translations.put(entry.getKey(), entry.getValue().getAsString()));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            instance = new Language(translations);
        }
        return instance;
    }

    public boolean has(String key) {
        return translations.containsKey(key);
    }

    public boolean isDefaultRightToLeft() {
        // This is fixed at false here; Minecraft's client-side language takes it from the selected
        // language.
        return false;
    }
}
