/*
 * Builds a Legacy4J-styled panel screen where a player sets a minigame's options before creating a
 * game. While the superclass constructor runs, the panel factory calls queueWidgets(), which turns
 * each template widget and section into a Minecraft widget or category header, works out the panel
 * height, and chains each list addition onto promise; the constructor runs that chain once
 * super(...) returns. Slider and toggle changes are written into storage under the widget's id,
 * and tick() and init() copy storage back into every tracked widget and recompute whether it is
 * active. A "moreOptions" button opens a second screen of this class that shares the same storage,
 * and the create button hands a fresh State to the "create" trigger.
 */
package dev.jab125.minimega.mod.compat.legacy4j.client.gui.screen;

import dev.jab125.minimega.grf.newelements.mxml.gui.GameMode;
import dev.jab125.minimega.grf.newelements.mxml.gui.widgets.Slider;
import dev.jab125.minimega.grf.newelements.mxml.gui.widgets.Toggle;
import dev.jab125.minimega.grf.newelements.mxml.gui.widgets.Widgets;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;
import dev.jab125.minimega.mod.client.gui.screen.minigame.IDataScreen;
import dev.jab125.minimega.mod.client.gui.screen.minigame.NewDataScreen;
import dev.jab125.minimega.mod.client.gui.screen.minigame.Side;
import dev.jab125.minimega.mod.client.gui.screen.minigame.TemplateDefWrapped;
import dev.jab125.minimega.mod.client.gui.screen.minigame.state.State;
import dev.jab125.minimega.mod.client.join.Joiner;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.NewScreenData;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;
import dev.jab125.minimega.mod.util.minigamedata.MinigameSpecificConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.layouts.SpacerElement;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.apache.commons.lang3.function.TriFunction;
import org.jspecify.annotations.Nullable;

import wily.factoryapi.base.client.FactoryGuiGraphics;
import wily.factoryapi.base.client.UIAccessor;
import wily.legacy.client.CommonColor;
import wily.legacy.client.LegacyOptions;
import wily.legacy.client.PackAlbum;
import wily.legacy.client.screen.ControlTooltip;
import wily.legacy.client.screen.LegacyScrollRenderer;
import wily.legacy.client.screen.LegacySliderButton;
import wily.legacy.client.screen.OptionsScreen;
import wily.legacy.client.screen.Panel;
import wily.legacy.client.screen.PanelVListScreen;
import wily.legacy.client.screen.ScrollableRenderer;
import wily.legacy.client.screen.TickBox;
import wily.legacy.util.LegacySprites;
import wily.legacy.util.client.LegacyFontUtil;
import wily.legacy.util.client.LegacyRenderUtil;

public class LegacyDataScreen extends PanelVListScreen implements IDataScreen {
    /**
     * Identifiers of the chosen maps, handed by reference to LegacyMapSelectionScreen and to
     * NewDataScreen.createGame; while it is empty the create button stays inactive.
     */
    private final ArrayList<Identifier> selected = new ArrayList<>();
    private final NewScreenData dataWeNeedToLoad;
    private final Minigame<?> minigame;
    protected Panel tooltipBox;
    /**
     * Passed unchanged to any moreOptions child screen and to NewDataScreen.createGame; the
     * shortest constructor fills it with Joiner.handle.
     */
    private final TriFunction<Minecraft, MinigameData, Screen, ?> dataScreenTriFunction;
    private final Side side;
    /**
     * Chain of deferred list additions; each link runs the previous link first, so widgets are
     * added in the order they were queued.
     */
    private Runnable promise;
    /**
     * Links each created widget to its template widget, enable predicate and getter/setter, which
     * synchronizeButtons() walks.
     */
    private final NewDataScreen.StateTracker stateTracker;
    /**
     * The create button; it is assigned only on a non-scrolling side and stays null otherwise,
     * which extractRenderState() checks.
     */
    Button open;
    protected ScrollableRenderer scrollableRenderer = new ScrollableRenderer(new LegacyScrollRenderer());

    private final boolean hasTooltip = false;

    /**
     * Widget id to current value; a screen opened through moreOptions() receives the same map, so
     * edits on either screen show up on both.
     */
    private final Map<String, NewDataScreen.Value> storage;

    /**
     * Defaults the game-creation handler to Joiner.handle.
     */
    public LegacyDataScreen(Screen parent, NewScreenData dataWeNeedToLoad, @Nullable Minigame<?> minigame) {
        this(parent, dataWeNeedToLoad, minigame, (mc, data, screen) -> Joiner.handle(mc, data, screen));
    }

    /**
     * Passing no storage makes this a Side A screen with its own map.
     */
    public LegacyDataScreen(Screen parent, NewScreenData dataWeNeedToLoad, @Nullable Minigame<?> minigame, TriFunction<Minecraft, MinigameData, Screen, ?> dataScreenTriFunction) {
        this(parent, dataWeNeedToLoad, minigame, dataScreenTriFunction, null);
    }

    public LegacyDataScreen(Screen parent, NewScreenData dataWeNeedToLoad, @Nullable Minigame<?> minigame, TriFunction<Minecraft, MinigameData, Screen, ?> dataScreenTriFunction, Map<String, NewDataScreen.Value> storage) {
        // The panel factory runs inside the super constructor and builds the widgets, so these must be set first
        triggers = new HashMap<>();
        // A null storage marks a top-level screen (Side A) with a fresh map; a non-null one, as
        // moreOptions() passes, gives Side B and shares the caller's map.
        side = storage == null ? Side.A : Side.B;
        this.storage = storage == null ? new HashMap<>() : storage;
        this.dataWeNeedToLoad = dataWeNeedToLoad;
        this.minigame = minigame;
        this.dataScreenTriFunction = dataScreenTriFunction;
        this.stateTracker = new NewDataScreen.StateTracker();
        // The chain starts as a no-op so the first queued link has something to call.
        promise = () -> {};
        // queueWidgets() runs inside this factory, before the super constructor returns. It only queues
        // widget additions into promise, so side, storage, triggers and promise must already be
        // set at this point.
        super(s -> {
                    // queueWidgets() returns -1 on a scrolling side, and the fixed height of 228
                    // is used there instead.
                    var height = ((LegacyDataScreen) s).queueWidgets();
                    // The panel is 245 wide. It is centred with the tooltip box's width added when
                    // tooltip boxes are shown, so panel and box are centred together. A scrolling
                    // side uses a fixed height of 228; otherwise the height comes from queueWidgets().
                    return Panel.createPanel(s, p -> (s.width - (p.width + (LegacyRenderUtil.hasTooltipBoxes(UIAccessor.of(s)) ? PackAlbum.Selector.getDefaultWidth() : 0))) / 2, p -> (s.height - p.height) / 2, 245, ((LegacyDataScreen)s).side().scrolls() ? 228 : height);
                }, Component.translatable(
                "minimega." + switch (minigame) {
                    // A null minigame gives the title key "minimega.missingno"; otherwise the key
                    // is "minimega." plus the minigame's tId().
                    case null -> "missingno";
                    default -> minigame.tId();
        }));
        // parent is inherited, so the language does not allow assigning it before super(...)
        // returns.
        this.parent = parent;
        // Replays, in order, the additions queueWidgets() queued while the super constructor was running.
        promise.run();
    }

    @Override
    public void addControlTooltips(ControlTooltip.Renderer renderer) {
        super.addControlTooltips(renderer);
        OptionsScreen.setupSelectorControlTooltips(renderer, this);
    }

    /**
     * Syncing every tick keeps the widgets in step with storage, which a moreOptions screen
     * sharing the map may have changed, and refreshes each widget's active state.
     */
    @Override
    public void tick() {
        super.tick();
        synchronizeButtons();
    }

    /**
     * Re-syncs after the superclass has rebuilt the screen, so restored widgets show stored values
     * straight away.
     */
    @Override
    protected void init() {
        super.init();
        synchronizeButtons();
    }

    /**
     * Expects each tracked slider and toggle to have an id whose storage entry holds the matching
     * value type; plain buttons get no value and only have their active flag updated.
     */
    private void synchronizeButtons() {
        for (Map.Entry<AbstractWidget, NewDataScreen.ButtonData<?>> entry : stateTracker.MAP.entrySet()) {
            var key = entry.getKey();
            var value = entry.getValue();
            switch (value.widgets()) {
                case Slider s -> ((NewDataScreen.GetterAndSetter<Integer>) ((NewDataScreen.ButtonData<Integer>) value).getterAndSetter()).set(((NewDataScreen.IntegerValue) storage.get(s.id().get())).i());
                case Toggle t -> ((NewDataScreen.GetterAndSetter<Boolean>) ((NewDataScreen.ButtonData<Boolean>) value).getterAndSetter()).set(((NewDataScreen.BooleanValue) storage.get(t.id().get())).b());
                case dev.jab125.minimega.grf.newelements.mxml.gui.widgets.Button b -> {
                }
            }
            // Each widget's enable predicate is tested against a freshly built State on every
            // sync.
            key.active = value.statePredicate().test(newState());
        }
    }

    /**
     * Only queues list additions and returns the panel height: on a non-scrolling side that is the
     * sum of each element's height plus a gap of 2 (SD) or 3, plus 20. In HD with one slider:
     * spacer 39+3, slider 16+3, create button 20+3, plus 20 gives 104; in SD it is 25+18+22+20 =
     * 85.
     */
    private int queueWidgets() {
        var sd = (Supplier<Boolean>) () -> LegacyOptions.getUIMode().isSD();
        var map = new HashMap<String, TemplateDefWrapped>();
        var side = side();
        // Captured locals must be effectively final, so the running height supplier sits in a
        // mutable holder that the lambdas can replace.
        class HeightHolder {
            IntSupplier height = () -> 0;
        }
        var heights = new HeightHolder();
        // Puts a blank spacer, 39 tall in HD or 23 in SD, at the top of the list before any option
        // widgets.
        if (!side.scrolls()) {
            // The old chain is copied into a local first; a lambda that read the promise field
            // itself would find the new value and call itself forever.
            var a = promise;
            var renderable = new RenderableSpacer(15, sd.get() ? 23 : 39);
            promise = () -> {
                a.run();
                renderableVList.addRenderable(renderable);
            };
            var height = heights.height;
            // The switch on 0 only serves as a block expression, wrapping the previous supplier so
            // its total is computed first and this element's height is added on top.
            heights.height = () -> switch (0) {
                default -> {
                    var q = height.getAsInt();
                    yield q + renderable.getHeight() + (LegacyOptions.getUIMode().isSD() ? 2 : 3);
                }
            };
        }
        // button(...) receives a map-backed put/get for template definitions, a callback for each
        // widget with its enable predicate, and a callback for each section; all three callbacks
        // only queue work.
        button(map::put, map::get, (predicate, widget) -> {
            var andTrackFrom = createAndTrackFrom(predicate, widget);

            var height = heights.height;
            heights.height = () -> switch (0) {
                default -> {
                    var q = height.getAsInt();
                    // A null widget adds no height.
                    yield q + (andTrackFrom == null ? 0 : andTrackFrom.getHeight() + (LegacyOptions.getUIMode().isSD() ? 2 : 3));
                }
            };
            var a = promise;
            promise = () -> {
                a.run();
                renderableVList.addRenderable(andTrackFrom);
            };
        }, section -> {
            var a = promise;
            promise = () -> {
                a.run();
                // Section headers use the translation key "minimega.section.<section id>".
                renderableVList.addCategory(Component.translatable("minimega.section.%s".formatted(section.id())));
            };
        });
        // The create button is only added on a non-scrolling side, below every queued widget and
        // section.
        if (!side.scrolls()) {
            var build = Button.builder(Component.translatable("minimega.createGame"), this::createGame).build();
            open = build;
            var height = heights.height;
            heights.height = () -> switch (0) {
                default -> {
                    var q = height.getAsInt();
                    yield q + build.getHeight() + (LegacyOptions.getUIMode().isSD() ? 2 : 3);
                }
            };
            var a = promise;
            promise = () -> {
                a.run();
                renderableVList.addRenderable(build);
            };
            return heights.height.getAsInt() + 20;
        }
        // -1 marks a scrolling side; the panel factory then ignores the value.
        return -1;
    }

    /**
     * Turns a template widget into a Minecraft widget, registers it with stateTracker for syncing
     * and enabling, and for sliders and toggles writes every user change into storage under the
     * widget's id.
     */
    private @Nullable AbstractWidget createAndTrackFrom(Predicate<State> enabled, Widgets<?> widget) {
        AbstractWidget widget1;
        switch (widget) {
            case Slider s -> {
                // A 200x16 slider labelled "name: value" over s.values(), starting from
                // s.defaultValue(). Changes are stored only when an id exists, but the final
                // supplier reads storage through orElseThrow, so it needs one.
                var b = new LegacySliderButton<Integer>(0, 0, 200, 16, a -> CommonComponents.optionNameValue(NewDataScreen.translate(s), NewDataScreen.translate(s, a.getObjectValue())), button -> null, s.defaultValue(), () -> s.values(), o -> {
                    s.id().ifPresent(id -> storage.put(id, new NewDataScreen.IntegerValue(o.getObjectValue())));
                }, () -> ((NewDataScreen.IntegerValue)storage.get(s.id().orElseThrow())).i()) {
                    // Exposes the protected dragging flag so the setter below can check it.
                    boolean mm$dragging() {
                        return dragging;
                    }
                };
                stateTracker.startTracking(b, new NewDataScreen.ButtonData<>(enabled, s, new NewDataScreen.GetterAndSetter<Integer>() {
                    @Override
                    public Integer get() {
                        return b.getObjectValue();
                    }

                    @Override
                    public void set(Integer i) {
                        // While the user drags, a tick sync would otherwise keep resetting the
                        // slider to the stored value.
                        if (b.mm$dragging()) return;
                        b.setObjectValue(i);
                        b.updateMessage();
                    }
                }));
                widget1 = b;
            }
            case Toggle t -> {
                // On each click the checkbox stores its selected state as a BooleanValue under the
                // toggle's id, if it has one.
                var b = new TickBox(0, 0, 10, t.defaultValue(), b1 -> NewDataScreen.translate(t), b1 -> null, c -> {
                    t.id().ifPresent(id -> storage.put(id, new NewDataScreen.BooleanValue(c.selected)));
                });
                stateTracker.startTracking(b, new NewDataScreen.ButtonData<>(enabled, t, new NewDataScreen.GetterAndSetter<Boolean>() {
                    @Override
                    public Boolean get() {
                        return b.selected;
                    }

                    @Override
                    public void set(Boolean i) {
                        b.selected = i;
                    }
                }));
                widget1 = b;
            }
            case dev.jab125.minimega.grf.newelements.mxml.gui.widgets.Button b -> {
                var built = Button.builder(NewDataScreen.translate(b), button -> {
                    // "selectMaps" opens map selection only when map data is present and lets that
                    // screen use the shared selected list; "moreOptions" opens a Side B child; any
                    // other action does nothing.
                    if ("selectMaps".equals(b.action()) && dataWeNeedToLoad.mapInfos().isPresent()) {
                        this.minecraft.setScreen(new LegacyMapSelectionScreen(this, selected, dataWeNeedToLoad.mapInfos().orElseThrow()));
                    } else if ("moreOptions".equals(b.action())) {
                        this.minecraft.setScreen(moreOptions());
                    }
                }).build();
                // Plain buttons are tracked only for their active state, so the getter returns
                // null and the setter does nothing.
                stateTracker.startTracking(built, new NewDataScreen.ButtonData<>(enabled, b, new NewDataScreen.GetterAndSetter<Void>() {
                    @Override
                    public Void get() {
                        return null;
                    }

                    @Override
                    public void set(Void object) {

                    }
                }));
                widget1 = built;
            }
        }
        var button = widget1;
        return button;
    }

    /**
     * Passing this screen's storage makes the child Side B and shares every value with it; this
     * screen becomes the child's parent.
     */
    private LegacyDataScreen moreOptions() {
        return new LegacyDataScreen(this, dataWeNeedToLoad, minigame, dataScreenTriFunction, storage);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The scroll renderer gets the wheel first; the list scrolls only if it does not consume
        // the event.
        if (scrollableRenderer.mouseScrolled(scrollY)) return true;
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void renderDefaultBackground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.renderDefaultBackground(guiGraphics, mouseX, mouseY, partialTick);
        // The box starts 2 pixels inside the panel's right edge, so drawing the panel afterwards
        // covers the overlap.
        renderTooltipBox(guiGraphics, panel);
        panel.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * Only a Side A screen draws the icon and title. The recessed frame is 3 pixels larger than
     * the icon and offset by (-2, -1): in HD the 29-pixel icon sits at panel.x+14, panel.y+10,
     * inside a 32x32 frame at panel.x+12, panel.y+9.
     */
    void renderIcon(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (side == Side.B) return;
        var ld = (Supplier<Boolean>) () -> !LegacyOptions.getUIMode().isSD();
        var sd = (Supplier<Boolean>) () -> LegacyOptions.getUIMode().isSD();
        guiGraphics.pose().pushMatrix();
        guiGraphics.pose().translate(LegacyRenderUtil.hasHorizontalArtifacts() ? 0.46f : .5F,
                0.0F);
        var iconSize = (ld.get() ? 29 : 19);
        var iconX = sd.get() ? panel.x + 10 : panel.x + 14;
        var iconY = sd.get() ? panel.y + 9 : panel.y + 10;
        FactoryGuiGraphics.of(guiGraphics).blitSprite(LegacySprites.SQUARE_RECESSED_PANEL, iconX - 2, iconY - 1, iconSize + 3, iconSize + 3);
        guiGraphics.pose().popMatrix();
        guiGraphics.pose().pushMatrix();
        guiGraphics.pose().translate(0.0F, 0.6F);
        // The icon sprite id is "<tId>/<tId>", or "missingno/missingno" when there is no minigame.
        FactoryGuiGraphics.of(guiGraphics).blitSprite(Minimega.id("%s/%s".formatted(switch (minigame) {
            case null -> "missingno";
            default -> minigame.tId();
        }, switch (minigame) {
            case null -> "missingno";
            default -> minigame.tId();
        })), iconX, iconY, iconSize, iconSize);
        LegacyFontUtil.applySDFont(b -> guiGraphics.text(font, Component.translatable("minimega.%s".formatted(switch (minigame) {
            case null -> "missingno";
            default -> minigame.tId();
        })), sd.get() ? panel.x + 32 : panel.x + 48, sd.get() ? panel.y + 8 : panel.y + 12, CommonColor.GRAY_TEXT.get(), false));
        guiGraphics.pose().popMatrix();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        var open = this.open;
        if (open != null) {
            // The create button is active only when at least one map is selected; otherwise it
            // shows a red "no maps selected" tooltip, and with Legacy4J installed its label
            // changes to the same text.
            open.active = !selected.isEmpty();
            open.setTooltip(open.active ? null : Tooltip.create(Component.translatable("minimega.noMapsSelected").withStyle(ChatFormatting.RED)));
            if (ModLoader.isLegacy4jInstalled()) {
                open.setMessage(Component.translatable(open.active ? "minimega.createGame" : "minimega.noMapsSelected"));
            }
        }
        renderIcon(guiGraphics, mouseX, mouseY, partialTick);
    }

    private void renderTooltipBox(GuiGraphicsExtractor guiGraphics, LayoutElement panel) {
        renderTooltipBox(guiGraphics, panel, 0);
    }

    /**
     * Places the box against the panel's right side, 5 pixels below its top and 10 pixels shorter:
     * a 245x228 panel at (100, 50) gives a box at (343, 55), 218 tall.
     */
    private void renderTooltipBox(GuiGraphicsExtractor guiGraphics, LayoutElement panel, int xOffset) {
        renderTooltipBox(guiGraphics, panel.getX() + panel.getWidth() - 2 + xOffset, panel.getY() + 5, PackAlbum.Selector.getDefaultWidth(), panel.getHeight() - 10);
    }

    /**
     * Draws the pointer panel, then the minigame's "mgo" image, built from tId() and getId() or
     * from "missingno" and -1, anchored to the box bottom: 145x72 at x+8 and y+height-78 in HD,
     * 95x47 at x+5 and y+height-52 in SD. With the box above, the HD image sits at (351, 195).
     */
    private void renderTooltipBox(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        LegacyRenderUtil.renderPointerPanel(graphics, x, y, width, height);
        var image = Minimega.id("textures/gui/%s".formatted("%s/mgo%s.png".formatted(switch (minigame) {
            case null -> "missingno";
            default -> minigame.tId();
        }, switch (minigame) {
            case null -> -1;
            default -> minigame.getId();
        })));
        final boolean sd = LegacyOptions.getUIMode().isSD();
        final int descriptionWidth = PackAlbum.Selector.getDefaultWidth() - 16, maxLines = (height - 50 - (image == null ? 0 : (sd ? 52 : 78))) / (sd ? 8 : 12);
        final int descriptionX = x + (sd ? 5 : 8);
        final int descriptionY = (y + height - (sd ? 52 : 78));
        FactoryGuiGraphics.of(graphics).blit(image, descriptionX, descriptionY, 0, 0, sd ? 95 : 145, sd ? 47 : 72, sd ? 95 : 145, sd ? 47 : 72);

    }

    /**
     * Returns null when the screen was built without a minigame.
     */
    public Minigame<?> getMinigame() {
        return minigame;
    }

    /**
     * A spacer that can be added to the renderable list but draws nothing.
     */
    private static class RenderableSpacer extends SpacerElement implements Renderable {
        public RenderableSpacer(int width, int height) {
            super(width, height);
        }

        @Override public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {

        }
    }

    /**
     * Returns the live map, so callers see and change the values the widgets use.
     */
    public Map<String, NewDataScreen.Value> storage() {
        return storage;
    }

    /**
     * Builds a State from the current settings and hands it to the "create" trigger; without that
     * trigger the click does nothing.
     */
    private void createGame(Button b) {
        var t = newState();
        triggers.getOrDefault("create", (Consumer<State>) (State state) ->{}).accept(t);
    }

    /**
     * Starts the game with this screen's parent, the selected maps, its minigame and its
     * game-creation handler.
     */
    public void createGame(MinigameSpecificConfig config, int maxPlayers, boolean online, boolean public_) {
        NewDataScreen.createGame(parent, config, this.selected, this.minecraft, maxPlayers, this.minigame, online, public_, this.dataScreenTriFunction);
    }

    /**
     * It has no initializer, so the constructor can assign it before super(...), in time for the
     * panel factory.
     */
    private final Map<String, Consumer<State>> triggers;

    /**
     * The live map, so code outside can register handlers such as "create".
     */
    public Map<String, Consumer<State>> triggers() {
        return triggers;
    }
    public Side side() {
        return side;
    }

    /**
     * The game mode comes from the loaded screen data.
     */
    public GameMode gameMode() {
        return dataWeNeedToLoad.data();
    }
}
