package dev.jab125.minimega.mod.compat.legacy4j.client.gui.screen;

import dev.jab125.minimega.mod.client.screen.widget.IMapSelectionList;
import dev.jab125.minimega.mod.client.screen.widget.ISelectMapsScreen;
import dev.jab125.minimega.mod.compat.legacy4j.client.gui.widget.MapList;
import dev.jab125.minimega.mod.data.MapInfo;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.Ref;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

import wily.legacy.client.screen.Panel;
import wily.legacy.client.screen.PanelBackgroundScreen;

/**
 * Legacy4J's map selection: the minigame's maps as a column of tick boxes in a panel. To host, any
 * number of them are ticked into the host screen's selected list, and leaving is refused while
 * none is; to vote, only the ballot's maps are listed and ticking one sets the vote.
 */
public class LegacyMapSelectionScreen extends PanelBackgroundScreen implements ISelectMapsScreen {
    private final Minigame<?> minigame;
    private final @Nullable ArrayList<Identifier> selected;
    private final @Nullable Ref<Identifier> vote;
    private final @Nullable List<Identifier> ballot;
    private final List<MapInfo> mapInfos = new ArrayList<>();

    /**
     * The create screens' form: the maps of the parent's minigame that the server lists, and those
     * of the mods' data packs, which a hosted game offers (as the host-options screen reads them).
     */
    public LegacyMapSelectionScreen(Screen parent, ArrayList<Identifier> selected) {
        this(parent instanceof LegacyFistfightScreen ? Minigame.FISTFIGHT : Minigame.GLIDE, parent, selected, null, null);
        mapInfos.addAll(IMapSelectionList.dataPackMapInfos(minigame));
    }

    /** The host-options screen's form: the maps its data offers, of its minigame. */
    public LegacyMapSelectionScreen(Screen parent, ArrayList<Identifier> selected, List<MapInfo> mapInfos) {
        this(parent instanceof LegacyDataScreen dataScreen && dataScreen.getMinigame() != null ? dataScreen.getMinigame() : Minigame.NONE, parent, selected, null, null);
        this.mapInfos.addAll(mapInfos);
    }

    public LegacyMapSelectionScreen(Minigame<?> minigame, @Nullable Screen parent, Ref<Identifier> selectedMap, List<Identifier> enabledMaps) {
        this(minigame, parent, null, selectedMap, enabledMaps);
    }

    private LegacyMapSelectionScreen(Minigame<?> minigame, @Nullable Screen parent, @Nullable ArrayList<Identifier> selected, @Nullable Ref<Identifier> vote, @Nullable List<Identifier> ballot) {
        super(s -> Panel.createPanel(s, p -> (s.width - p.width) / 2, p -> (s.height - p.height) / 2, 290, 250), Component.translatable(vote == null ? "minimega.selectMaps" : "minimega.vote"));
        this.parent = parent;
        this.minigame = minigame;
        this.selected = selected;
        this.vote = vote;
        this.ballot = ballot;
    }

    @Override
    protected void init() {
        super.init();
        MapList list = new MapList(accessor, this);
        for (MapInfo info : mapInfos) {
            if (list.renderables.stream().noneMatch(renderable -> renderable instanceof MapList.ButtonTickBox box && box.mapInfo().id().equals(info.id()))) list.putMapInfo(info);
        }
        if (!isVotingScreen()) {
            // A chosen map the list does not offer, such as another minigame's, is dropped.
            selected.removeIf(id -> list.renderables.stream().noneMatch(renderable -> renderable instanceof MapList.ButtonTickBox box && box.mapInfo().id().equals(id)));
            list.addRenderable(Button.builder(Component.translatable("minimega.selectAll"), button -> list.selectAll()).build());
            list.addRenderable(Button.builder(Component.translatable("minimega.deselectAll"), button -> list.deselectAll()).build());
        }
        list.init("mapList", panel.x + 20, panel.y + 20, panel.width - 40);
        for (Renderable renderable : list.renderables) {
            if (renderable instanceof AbstractWidget widget) addRenderableWidget(widget);
        }
    }

    @Override
    public void onClose() {
        if (!isVotingScreen() && selected.isEmpty()) return;
        super.onClose();
    }

    @Override
    public Minecraft getMinecraftClient() {
        return minecraft;
    }

    @Override
    public @Nullable ArrayList<Identifier> getSelectedMaps() {
        return selected;
    }

    @Override
    public @Nullable Ref<Identifier> selectedMap() {
        return vote;
    }

    @Override
    public @Nullable List<Identifier> enabledMaps() {
        return ballot;
    }

    @Override
    public boolean isVotingScreen() {
        return vote != null;
    }

    @Override
    public Minigame<?> getMinigame() {
        return minigame;
    }
}
