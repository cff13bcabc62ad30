package dev.jab125.minimega.mod.client.gui.screen.minigame;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.client.screen.join.FistfightScreen;
import dev.jab125.minimega.mod.client.screen.join.GlideScreen;
import dev.jab125.minimega.mod.client.screen.widget.ISelectMapsScreen;
import dev.jab125.minimega.mod.client.screen.widget.MapSelectionList;
import dev.jab125.minimega.mod.data.MapInfo;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.Ref;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * Chooses maps. To host, any number of the minigame's maps are ticked into the host options'
 * selected list, and Done is refused while none is. To vote, only the maps on the ballot are
 * shown and ticking one sets the vote.
 */
public class SelectMapsScreen extends Screen implements ISelectMapsScreen {
    private final @Nullable Screen parent;
    private final Minigame<?> minigame;
    private final @Nullable ArrayList<Identifier> selected;
    private final @Nullable Ref<Identifier> vote;
    private final @Nullable List<Identifier> ballot;
    private final List<MapInfo> mapInfos;
    private MapSelectionList list;
    private Button done;
    /** The description of the map whose row was clicked last. */
    public @Nullable Component description;

    public SelectMapsScreen(Screen parent, ArrayList<Identifier> selected, List<MapInfo> mapInfos) {
        this(parent, parent instanceof NewDataScreen dataScreen && dataScreen.getMinigame() != null ? dataScreen.getMinigame() : Minigame.NONE, selected, null, null, mapInfos);
    }

    /** The per-minigame screens' form: the maps of the parent's minigame that the server lists. */
    public SelectMapsScreen(Screen parent, ArrayList<Identifier> selected) {
        this(parent, parent instanceof GlideScreen ? Minigame.GLIDE : parent instanceof FistfightScreen ? Minigame.FISTFIGHT : Minigame.TUMBLE, selected, null, null, MinimegaClient.getMapInfos());
    }

    private SelectMapsScreen(@Nullable Screen parent, Minigame<?> minigame, @Nullable ArrayList<Identifier> selected, @Nullable Ref<Identifier> vote, @Nullable List<Identifier> ballot, List<MapInfo> mapInfos) {
        super(Component.translatable(vote == null ? "minimega.selectMaps" : "minimega.vote"));
        this.parent = parent;
        this.minigame = minigame;
        this.selected = selected;
        this.vote = vote;
        this.ballot = ballot;
        this.mapInfos = mapInfos;
    }

    public static Screen createMapVotingScreen(Minigame<?> minigame, @Nullable Screen parent, Ref<Identifier> vote, List<Identifier> ballot, List<MapInfo> mapInfos) {
        return new SelectMapsScreen(parent, minigame, null, vote, ballot, mapInfos);
    }

    public static Screen createMapVotingScreen(Minigame<?> minigame, @Nullable Screen parent, Ref<Identifier> vote, List<Identifier> ballot) {
        return createMapVotingScreen(minigame, parent, vote, ballot, List.of());
    }

    @Override
    protected void init() {
        list = new MapSelectionList(this, minecraft, width, height - 96, 32, 36);
        // The maps handed in that the server did not already list; another minigame's are left out.
        for (MapInfo info : mapInfos) {
            if (info.minigame() == minigame && list.children().stream().noneMatch(entry -> entry.getMapInfo().id().equals(info.id()))) {
                list.putMapInfo(info);
            }
        }
        addRenderableWidget(list);
        if (!isVotingScreen()) {
            // A chosen map the list does not offer, such as another minigame's, is dropped.
            selected.removeIf(id -> list.children().stream().noneMatch(entry -> entry.getMapInfo().id().equals(id)));
            addRenderableWidget(Button.builder(Component.translatable("minimega.selectAll"), button -> list.selectAll()).pos(width / 2 - 154, height - 52).width(150).build());
            addRenderableWidget(Button.builder(Component.translatable("minimega.deselectAll"), button -> list.deselectAll()).pos(width / 2 + 4, height - 52).width(150).build());
        }
        done = addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, button -> onClose()).pos(width / 2 - 100, height - 28).width(200).build());
    }

    /** Called by the list when a row is clicked. */
    public void mapSelected() {
        MapSelectionList.Entry entry = list.getSelected();
        description = entry == null ? null : entry.getMapInfo().description();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Checked every frame, so Done follows the ticks as they change.
        done.active = isVotingScreen() || !selected.isEmpty();
        done.setTooltip(done.active ? null : Tooltip.create(Component.translatable("minimega.noMapsSelected").withStyle(ChatFormatting.RED)));
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        if (description != null) guiGraphics.centeredText(font, description, width / 2, height - 64, -1);
    }

    @Override
    public void onClose() {
        if (!isVotingScreen() && selected.isEmpty()) return;
        minecraft.setScreen(parent);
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
