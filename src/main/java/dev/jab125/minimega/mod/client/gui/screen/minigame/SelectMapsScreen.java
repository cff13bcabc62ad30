package dev.jab125.minimega.mod.client.gui.screen.minigame;

import dev.jab125.minimega.mod.data.MapInfo;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.Ref;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Placeholder until the map screens come into the build: the voting screen, one button for each
 * map on the ballot; pressing one votes for it.
 */
public class SelectMapsScreen extends Screen {
    private final Screen parent;
    private final Ref<Identifier> vote;
    private final List<Identifier> ballot;
    private final List<MapInfo> mapInfos;

    private SelectMapsScreen(Minigame<?> minigame, Screen parent, Ref<Identifier> vote, List<Identifier> ballot, List<MapInfo> mapInfos) {
        super(Component.translatable("minimega.vote"));
        this.parent = parent;
        this.vote = vote;
        this.ballot = ballot;
        this.mapInfos = mapInfos;
    }

    public static Screen createMapVotingScreen(Minigame<?> minigame, Screen parent, Ref<Identifier> vote, List<Identifier> ballot, List<MapInfo> mapInfos) {
        return new SelectMapsScreen(minigame, parent, vote, ballot, mapInfos);
    }

    public static Screen createMapVotingScreen(Minigame<?> minigame, Screen parent, Ref<Identifier> vote, List<Identifier> ballot) {
        return new SelectMapsScreen(minigame, parent, vote, ballot, List.of());
    }

    @Override
    protected void init() {
        int y = 40;
        for (Identifier map : ballot) {
            Component name = mapInfos.stream().filter(info -> info.id().equals(map)).findFirst().map(MapInfo::displayName).orElse(Component.literal(map.toString()));
            addRenderableWidget(Button.builder(name, button -> {
                vote.set(map);
                onClose();
            }).pos(width / 2 - 100, y).width(200).build());
            y += 24;
        }
    }
}
