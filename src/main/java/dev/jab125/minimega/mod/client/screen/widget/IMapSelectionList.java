package dev.jab125.minimega.mod.client.screen.widget;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.data.MapInfo;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.NewScreenData;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import net.fabricmc.fabric.impl.resource.pack.ModPackResourcesUtil;
import net.minecraft.server.WorldLoader;
import net.minecraft.server.packs.resources.CloseableResourceManager;
import net.minecraft.world.level.WorldDataConfiguration;

/**
 * A list of maps to choose from, filled one map at a time.
 */
public interface IMapSelectionList {
    void putMapInfo(MapInfo mapInfo);

    void selectAll();

    void deselectAll();

    /**
     * Puts in the minigame's maps that the connected server offers; none when not connected.
     */
    default void addDefaultMapInfos(Minigame<?> minigame) {
        MinimegaClient.getMapInfos().stream().filter(info -> info.minigame() == minigame).forEach(this::putMapInfo);
    }

    /**
     * As addDefaultMapInfos; off a server, the minigame's maps of the mods' data packs.
     */
    default void addDefaultOrDataPackMapInfos(Minigame<?> minigame) {
        if (MinimegaClient.getMapInfos().isEmpty()) dataPackMapInfos(minigame).forEach(this::putMapInfo);
        else addDefaultMapInfos(minigame);
    }

    /**
     * The minigame's maps of the mods' data packs, which a hosted game offers (as the host-options
     * screen reads them).
     */
    static List<MapInfo> dataPackMapInfos(Minigame<?> minigame) {
        try (CloseableResourceManager resourceManager = new WorldLoader.PackConfig(ModPackResourcesUtil.createModdedRepository(), WorldDataConfiguration.DEFAULT, false, true).createResourceManager().getSecond()) {
            return NewScreenData.getScreenData(minigame, resourceManager).getOrThrow().mapInfos().orElseThrow();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
