// Stand-in for Fabric API's ModPackResourcesUtil: the packs of the loaded mods, as a fresh world would use them.
package net.fabricmc.fabric.impl.resource.pack;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.level.WorldDataConfiguration;

public final class ModPackResourcesUtil {
    private ModPackResourcesUtil() {
    }

    /** One pack for each mod: the folder holding its fabric.mod.json. */
    public static PackRepository createModdedRepository() {
        List<Pack> packs = new ArrayList<>();
        try {
            Enumeration<URL> mods = ModPackResourcesUtil.class.getClassLoader().getResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                Path root = Path.of(mods.nextElement().toURI()).getParent();
                packs.add(new Pack("fabric/" + root, root));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return new PackRepository(packs);
    }

    public static WorldDataConfiguration createDefaultDataConfiguration() {
        return WorldDataConfiguration.DEFAULT;
    }
}
