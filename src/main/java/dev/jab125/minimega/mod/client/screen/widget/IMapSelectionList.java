package dev.jab125.minimega.mod.client.screen.widget;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.data.MapInfo;
import dev.jab125.minimega.mod.util.Minigame;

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
}
