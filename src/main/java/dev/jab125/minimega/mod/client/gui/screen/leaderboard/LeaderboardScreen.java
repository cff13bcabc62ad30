/*
 * Shows Glide leaderboards as one paginated row of map tabs plus a second tab row for Time Attack
 * and Score Attack. The map tabs come from addDefaultOrDataPackMapInfos, which feeds putMapInfo.
 * Selecting a map or a mode builds a FetchGlideMatchesObj from the current mode and map id and
 * asks MinimegaClient for records. The future is kept in a static cache shared by every screen
 * instance. When records arrive, MapTab.refresh swaps its loading widget for a RoundResultsList on
 * the client thread. init must build the map bar before the rest, because later steps dereference
 * mapTabNavBar.
 */
package dev.jab125.minimega.mod.client.gui.screen.leaderboard;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;
import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.client.extension.StatsScreenExtension;
import dev.jab125.minimega.mod.client.extension.TabNavigationBarExtension;
import dev.jab125.minimega.mod.client.gui.widget.leaderboard.LeaderboardPlayerTracker;
import dev.jab125.minimega.mod.client.gui.widget.leaderboard.RoundResultsList;
import dev.jab125.minimega.mod.client.screen.widget.IMapSelectionList;
import dev.jab125.minimega.mod.data.MapInfo;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.GlideMatchRecordObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.c2s.FetchGlideMatchesObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.s2c.ReceivedGlideMatchesObj;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.controller.glide.GlideGameType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.LoadingDotsWidget;
import net.minecraft.client.gui.components.tabs.LoadingTab;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.components.tabs.TabManager;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.layouts.FrameLayout;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.achievement.StatsScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public class LeaderboardScreen extends Screen implements IMapSelectionList {
    /**
     * Keyed by request value, so two equal FetchGlideMatchesObj share one future, including one
     * still in flight. Being static, entries outlive the screen. A stored future may complete with
     * a null value or exceptionally, and onMapTabSelected checks for both before reusing it.
     */
    public static final Map<FetchGlideMatchesObj, CompletableFuture<ReceivedGlideMatchesObj>> CACHE = new ConcurrentHashMap<>();
    private static final Component TITLE = Component.translatable("gui.stats");
    static final Identifier SLOT_SPRITE = Identifier.withDefaultNamespace("container/slot");
    static final Identifier HEADER_SPRITE = Identifier.withDefaultNamespace("statistics/header");
    static final Identifier SORT_UP_SPRITE = Identifier.withDefaultNamespace("statistics/sort_up");
    static final Identifier SORT_DOWN_SPRITE = Identifier.withDefaultNamespace("statistics/sort_down");
    private static final Component PENDING_TEXT = Component.translatable("multiplayer.downloadingStats");
    static final Component NO_VALUE_DISPLAY = Component.translatable("stats.none");
    private static final Component GENERAL_BUTTON = Component.literal("Glide");
    private static final Component ITEMS_BUTTON = Component.literal("Tumble");
    private static final Component MOBS_BUTTON = Component.literal("Glide");
    protected final Screen parent;

    private static final int LIST_WIDTH = 280;
    final HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this);
    int tabListScroll = 0;
    private Tab selTab;
    @Nullable
    private TabNavigationBar mapTabNavBar;
    @Nullable
    private TabNavigationBar glideModeNavBar;
    private TabManager modeTabManager;
    /**
     * Runs when the map tab manager selects a tab and again whenever the mode changes. It does
     * nothing for a tab that is not a MapTab, apart from rearranging the bar.
     */
    private final Consumer<Tab> onMapTabSelected = tab -> {
        if (tab instanceof MapTab tab1) {
            // The mode falls back to TIME_ATTACK when the mode manager has no current tab. That
            // happens when regenerateTabList selects a map inside init, before the mode bar
            // exists.
            var obj = new FetchGlideMatchesObj(modeTabManager.getCurrentTab() == null ? GlideGameType.TIME_ATTACK : ((ETab) modeTabManager.getCurrentTab()).type, tab1.info.id(), 100, 0, false);
            if (CACHE.containsKey(obj)) {
                // Skips all work when this tab was last filled from this very request object.
                if (!tab1.done(obj)) {
                    // A finished future that failed or yielded null is replaced by a new request
                    // whose value is the records. A pending future is left alone, so its result is
                    // awaited instead of asking twice.
                    if (CACHE.get(obj).isDone() && (CACHE.get(obj).isCompletedExceptionally() || CACHE.get(obj).join() == null)) CACHE.put(obj, MinimegaClient.getLeaderboard(obj).thenApply(response -> response.getOrThrowTemporary().get()));
                    CACHE.get(obj).handle((v, e) -> {
                        if (e != null) {
                            Minimega.LOGGER.error("Failed to get leaderboard for {}!", tab1.info.id(), e);
                            // handle runs on whichever thread completed the future, so the toast
                            // is posted through minecraft.schedule to be added on the client
                            // thread.
                            minecraft.schedule(() -> minecraft.getToastManager().addToast(new SystemToast(
                                    SystemToast.SystemToastId.WORLD_ACCESS_FAILURE,
                                    Component.literal("Failed to get leaderboard for " + tab1.info.id() + "!"),
                                    Component.literal(e.getMessage())
                            )));
                            return null;
                        }
                        // A null value comes from the first fetch, whose own handler already refreshed the tab.
                        if (v != null) tab1.refresh(obj, v);
                        return null;
                    });
                }
            } else {
                // First request for this key. The handler fills the tab itself and returns null,
                // so the cached future always yields null; a later selection of the same map and
                // mode then meets the null check above and fetches again.
                CompletableFuture<ReceivedGlideMatchesObj> future = MinimegaClient.getLeaderboard(obj).handle((v, e) -> {
                    if (e != null) {
                        Minimega.LOGGER.error("Failed to get leaderboard for {}!", tab1.info.id(), e);
                        minecraft.schedule(() -> minecraft.getToastManager().addToast(new SystemToast(
                                SystemToast.SystemToastId.WORLD_ACCESS_FAILURE,
                                Component.literal("Failed to get leaderboard for " + tab1.info.id() + "!"),
                                Component.literal(e.getMessage())
                        )));
                        return null;
                    }
                    // If getOrThrowTemporary throws here, the future returned by handle completes
                    // exceptionally, which the cached-branch check treats as a failure.
                    tab1.refresh(obj, v.getOrThrowTemporary().get());
                    return null;
                });
                // Stored only after the handler is attached, so a repeat selection finds the key
                // and reuses this future.
                CACHE.put(obj, future);
            }
        }
        mapTabNavBar.arrangeElements();
    };
    /**
     * Owns the map tabs: their widgets are added to the screen on selection and removed on
     * deselection, and each selection calls onMapTabSelected.
     */
    private final TabManager tabManager = new TabManager(child -> addRenderableWidget(child), child -> removeWidget(child), onMapTabSelected, tab -> {});
    /**
     * Also stored in modeTabManager so onMapTabSelected, declared earlier, can read the current mode. It
     * only reads the field when invoked, after both initializers have run. Switching mode re-runs
     * the fetch for the current map tab.
     */
    private final TabManager glideModeManager = modeTabManager = new TabManager(child -> addRenderableWidget(child), child -> removeWidget(child), tab -> {
        ETab tab1 = (ETab) tab;
        onMapTabSelected.accept(tabManager.getCurrentTab());
    }, tab -> {});

    /**
     * Clears and refills tabList, rebuilds the map bar, and reselects the previous tab by title.
     * firstTime skips repositionElements because init repositions at its end.
     */
    private void regenerateTabList(boolean firstTime) {
        tabList.clear();

        addDefaultOrDataPackMapInfos(Minigame.GLIDE);
        removeWidget(mapTabNavBar);
        var builder2 = TabNavigationBar.builder(tabManager, this.width);
        List<Tab> tabs = new ArrayList<>();
        tabs.addAll(tabList);
        // The title to restore is the last selected tab's, else the tab at tabListScroll. tabList
        // must be non-empty here, since get is called on it.
        var t = selTab == null ? tabList.get(tabListScroll).getTabTitle() : selTab.getTabTitle();
        mapTabNavBar = builder2.addTabs(tabs.toArray(Tab[]::new)).build();
        ((TabNavigationBarExtension)mapTabNavBar).mm$setWidth(450);
        ((TabNavigationBarExtension)mapTabNavBar).mm$setPaginated();
        mapTabNavBar.updateWidth(450);
        ((TabNavigationBarExtension)mapTabNavBar).mm$setY(25);
        int i = 1;
        // Searches indices 1 to size-2. With no match, i ends at size-1. For example, with 10 tabs
        // and the title absent, i becomes 9.
        while (i < mapTabNavBar.getTabs().size() - 1 && !mapTabNavBar.getTabs().get(i).getTabTitle().equals(t)) {
            i++;
        }
        // A match at index 6 or beyond goes back to index 1, so in the 10-tab example 9 becomes 1.
        if (i >= 6) i = 1;
        // Clamps for short bars: with a single tab, i=1 becomes min(1, 0) = 0.
        i = Math.min(i, mapTabNavBar.getTabs().size() - 1);
        this.mapTabNavBar.setTabActiveState(i, true);
        this.addRenderableWidget(mapTabNavBar);
        // Selecting through the bar fires onMapTabSelected, which starts the fetch for that map.
        this.mapTabNavBar.selectTab(i, false);
        // Remembered so the next rebuild can find the same tab again by title.
        selTab = tabManager.getCurrentTab();
        if (!firstTime) {
            repositionElements();
        }
    }
    private boolean isLoading = true;

    public LeaderboardScreen(Screen parent) {
        super(Component.empty());
        this.parent = parent;
    }

    /**
     * A StatsScreen parent that carries the extension is replaced by a new StatsScreen with the
     * same parent and stats counter, instead of reopening the old instance.
     */
    public void onClose() {
        Screen parentScreen = this.parent;
        if (parentScreen instanceof StatsScreen statsScreen && statsScreen instanceof StatsScreenExtension screenExtension) {
            parentScreen = new StatsScreen(screenExtension.mm$parent(), screenExtension.mm$statsCounter());
        }
        this.minecraft.setScreen(parentScreen);
    }


    List<Tab> tabList = new ArrayList<>();

    /**
     * True only while the selected mode tab is an ETab of type SCORE_ATTACK.
     */
    public boolean scoreAttack() {
        return glideModeManager.getCurrentTab() instanceof ETab tab && tab.type == GlideGameType.SCORE_ATTACK;
    }


    class ArrowTab extends LoadingTab {
        private final int offset;

        public ArrowTab(final Font font, final Component title, final Component extraNarration,int offset) {
            super(font, title, extraNarration);
            this.offset = offset;
        }
    }

    /**
     * Mode tab with no widgets of its own; it only carries the GlideGameType that onMapTabSelected
     * and scoreAttack read.
     */
    class ETab implements Tab {
        private final Component title;
        private final Component extraNarration;
        private final GlideGameType type;

        public ETab(GlideGameType type, Component title, Component extraNarration) {
            this.type = type;
            this.title = title;
            this.extraNarration = extraNarration;
        }

        public Component getTabTitle() {
            return title;
        }

        public Component getTabExtraNarration() {
            return extraNarration;
        }

        public void visitChildren(final Consumer<AbstractWidget> consumer) {
            return;
        }

        public void doLayout(final ScreenRectangle screenRectangle) {
            return;
        }
    }

    /**
     * One map's leaderboard page. It starts with a loading widget and gets a results list once
     * records arrive.
     */
    class MapTab implements Tab {
        private final Component title;
        private final Component extraNarration;
        private RoundResultsList list;
        protected GridLayout layout = new GridLayout();
        private final MapInfo info;
        /**
         * Written by refresh on the thread that completes the fetch and read by done on the client
         * thread, hence volatile.
         */
        private volatile FetchGlideMatchesObj lastFetch;
        private boolean done;

        public MapTab(MapInfo info, Font font, Component title, Component extraNarration) {
            this.info = info;
            this.title = title;
            this.extraNarration = extraNarration;
            // Placeholder in cell (1, 1) until refresh replaces the whole grid.
            layout.addChild(new LoadingDotsWidget(font, Component.literal("Eenformaty ofalen from the server")), 1, 1);
        }

        public void visitChildren(final Consumer<AbstractWidget> consumer) {
            this.layout.visitWidgets(consumer);
        }

        public Component getTabTitle() {
            return title;
        }

        public Component getTabExtraNarration() {
            return extraNarration;
        }

        public void doLayout(final ScreenRectangle screenRectangle) {
            if (list != null) list.updateSizeAndPosition(width, height - 60, 54);
            layout.arrangeElements();
            // Centres the grid horizontally and places it a sixth of the way down the tab area.
            FrameLayout.alignInRectangle(layout, screenRectangle, 0.5F, 0.16666667F);
        }


        /**
         * May be called off the client thread. lastFetch is set at once, and the widget swap is
         * scheduled on the client thread.
         */
        public void refresh(FetchGlideMatchesObj obj, ReceivedGlideMatchesObj records) {
            this.lastFetch = obj;
            var records2 = records.records();
            minecraft.schedule(() -> {
                // The old grid's widgets are taken off the screen first; otherwise they would
                // remain after the grid is replaced.
                layout.visitWidgets(LeaderboardScreen.this::removeWidget);
                layout = new GridLayout();
                // One LeaderboardPlayerTracker entry per received record, in the order received.
                list = new RoundResultsList(minecraft, width, height - 80, 54, 14, records2.stream().map(LeaderboardPlayerTracker::new).toList(), LeaderboardScreen.this);
                layout.addChild(list, 1, 1);
                LeaderboardScreen.this.repositionElements();
                // If another map is showing by now, the widgets are not added; the tab manager
                // adds them through visitChildren when this tab is selected again.
                if (tabManager.getCurrentTab() == this) {
                    layout.visitWidgets(LeaderboardScreen.this::addRenderableWidget);
                }
                done = true;
            });
        }

        /**
         * Compares by reference against the request last passed to refresh.
         */
        public boolean done(FetchGlideMatchesObj obj) {
            return obj == lastFetch;
        }
    }

    /**
     * The map bar is built first, and its initial selection fetches using the TIME_ATTACK
     * fallback. Then map tab 0 and mode tab 0 are selected; the mode callback fetches again for
     * the current map.
     */
    @Override
    protected void init() {
        regenerateTabList(true);

        this.glideModeNavBar = TabNavigationBar.builder(glideModeManager, this.width)
                .addTabs(new ETab(GlideGameType.TIME_ATTACK, Component.literal("Time Attack"), PENDING_TEXT),
                new ETab(GlideGameType.SCORE_ATTACK, Component.literal("Score Attack"), PENDING_TEXT))
                .build();
        this.layout.addToFooter(Button.builder(CommonComponents.GUI_DONE, (button) -> {
            this.onClose();
        }).width(200).build());
        this.addRenderableWidget(glideModeNavBar);
        this.mapTabNavBar.setTabActiveState(0, true);
        this.glideModeNavBar.setTabActiveState(0, true);
        this.glideModeNavBar.setTabActiveState(1, true);
        // Only the footer Done button lives in this layout; it gets tab order group 1 and is added
        // to the screen here.
        this.layout.visitWidgets((abstractWidget) -> {
            abstractWidget.setTabOrderGroup(1);
            this.addRenderableWidget(abstractWidget);
        });
        this.mapTabNavBar.selectTab(0, false);
        this.glideModeNavBar.selectTab(0, false);
        this.repositionElements();
    }

    /**
     * Each bar spans the full width and gives its tab manager the area from its own bottom edge
     * down to the footer. The mode bar runs second, so its bottom edge is the header height that
     * remains.
     */
    protected void repositionElements() {
        if (mapTabNavBar != null) {
            this.mapTabNavBar.updateWidth(this.width);
            this.mapTabNavBar.arrangeElements();
            int i = mapTabNavBar.getRectangle().bottom();
            ScreenRectangle screenRectangle = new ScreenRectangle(0, i, this.width, this.height - this.layout.getFooterHeight() - i);
            this.mapTabNavBar.getTabs().forEach((tab) -> {
                tab.visitChildren((abstractWidget) -> {
                    // Tab children are stretched to the height of the area below the bar.
                    abstractWidget.setHeight(screenRectangle.height());
                });
            });
            this.tabManager.setTabArea(screenRectangle);
            this.layout.setHeaderHeight(i);
            this.layout.arrangeElements();
        }
        if (glideModeNavBar != null) {
            this.glideModeNavBar.updateWidth(this.width);
            this.glideModeNavBar.arrangeElements();
            int i = glideModeNavBar.getRectangle().bottom();
            ScreenRectangle screenRectangle = new ScreenRectangle(0, i, this.width, this.height - this.layout.getFooterHeight() - i);
            this.glideModeNavBar.getTabs().forEach((tab) -> {
                tab.visitChildren((abstractWidget) -> {
                    abstractWidget.setHeight(screenRectangle.height());
                });
            });
            this.glideModeManager.setTabArea(screenRectangle);
            this.layout.setHeaderHeight(i);
            this.layout.arrangeElements();
        }
    }

    public boolean keyPressed(KeyEvent keyEvent) {
        // Key events go to the map bar first, so it can switch tabs; the mode bar gets none here.
        return mapTabNavBar != null && mapTabNavBar.keyPressed(keyEvent) ? true : super.keyPressed(keyEvent);
    }

    @Override
    public void putMapInfo(MapInfo info) {
        // Called once per map while regenerateTabList refills tabList; the map's display name
        // becomes the tab title.
        tabList.add(new MapTab(info, font, info.displayName(), PENDING_TEXT));
    }

    @Override
    public void selectAll() {

    }

    @Override
    public void deselectAll() {

    }

    /**
     * Read once when the screen is constructed; extractRenderState uses it for the banner.
     */
    private final boolean leg4j = ModLoader.isLegacy4jInstalled();

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int i, int j, float f) {
        super.extractRenderState(guiGraphics, i, j, f);
        if (leg4j) guiGraphics.centeredText(font, "The LCE styled leaderboards screen is a Work In Progress!", width / 2, 0, 0xFF888888);;
    }
}
