/*
 * Client screen that turns a minigame's widget definitions into a lobby-options menu and starts
 * the game from the chosen settings. The inherited `button` call yields each definition with its
 * enable predicate. Each definition becomes a Minecraft slider, checkbox or button. The widget is
 * registered in the `StateTracker` together with a getter/setter pair. User edits land in the
 * shared `storage` map keyed by widget id. On every tick, `synchronizeButtons` copies stored
 * values back into the widgets and recomputes which ones are active. The "create game" button
 * fires the "create" trigger, and `createGame(config, …)` packs the selection into `MinigameData`
 * for `Joiner.handle`. `openCreateLobbyScreen` loads the needed `NewScreenData` off-thread before
 * the screen is built.
 */
package dev.jab125.minimega.mod.client.gui.screen.minigame;

import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Pair;

import dev.jab125.minimega.grf.newelements.mxml.gui.GameMode;
import dev.jab125.minimega.grf.newelements.mxml.gui.widgets.Slider;
import dev.jab125.minimega.grf.newelements.mxml.gui.widgets.Toggle;
import dev.jab125.minimega.grf.newelements.mxml.gui.widgets.Widgets;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;
import dev.jab125.minimega.mod.client.gui.screen.minigame.state.State;
import dev.jab125.minimega.mod.client.join.Joiner;
import dev.jab125.minimega.mod.client.mixin.CheckboxAccessor;
import dev.jab125.minimega.mod.util.ComponentUtils;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.NewScreenData;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;
import dev.jab125.minimega.mod.util.minigamedata.MinigameSpecificConfig;
import dev.jab125.minimega.mod.util.minigamedata.battle.BattleConfigSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.fabricmc.fabric.impl.resource.pack.ModPackResourcesUtil;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.ScrollableLayout;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.commands.Commands;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.WorldLoader;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.CloseableResourceManager;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.world.level.WorldDataConfiguration;

import org.apache.commons.lang3.function.TriFunction;
import org.jetbrains.annotations.ApiStatus;
import org.jspecify.annotations.Nullable;

/**
 * Side A is the main lobby screen; Side B is the "more options" sub-screen, which shares the same
 * value storage.
 */
@ApiStatus.Experimental
public class NewDataScreen extends Screen implements IDataScreen {
    /**
     * Returned to by `onClose`, and passed as the parent to `Joiner.handle` when a game is
     * created.
     */
    private final Screen screen;
    private final NewScreenData data;
    @Nullable
    private final Minigame<?> minigame;
    /**
     * Forwarded untouched to `Joiner.handle`; the shorter constructors default it to
     * `Joiner::handle`.
     */
    private final TriFunction<Minecraft, MinigameData, Screen, ?> dataScreenTriFunction;


    private HeaderAndFooterLayout frameLayout;
    /**
     * The map ids to play; this same list is handed to `SelectMapsScreen`, and `open` is disabled
     * while it is empty.
     */
    private final ArrayList<Identifier> selected;
    private final Side side;
    /**
     * Only assigned when `side.scrolls()` is true, so `repositionElements` must null-check it.
     */
    private @Nullable ScrollableLayout bodyScroll;
    @Nullable
    public Button open;
    @Nullable
    public Button selectMaps;
    public Button quit;
    public NewDataScreen(Screen parent, NewScreenData dataWeNeedToLoad, @Nullable Minigame<?> minigame) {
        this(parent, dataWeNeedToLoad, minigame, Joiner::handle, Side.A);
    }


    public NewDataScreen(Screen parent, NewScreenData dataWeNeedToLoad, @Nullable Minigame<?> minigame, Side side) {
        this(parent, dataWeNeedToLoad, minigame, Joiner::handle, side);
    }

    public NewDataScreen(Screen parent, NewScreenData dataWeNeedToLoad, @Nullable Minigame<?> minigame, TriFunction<Minecraft, MinigameData, Screen, ?> dataScreenTriFunction, Side side) {
        // A null minigame uses the key `minimega.missingno`; Side B appends " / " and the
        // more-options label to the base title.
        super(side == Side.B ? Component.translatable("minimega." + switch (minigame) {case null -> "missingno"; default -> minigame.tId();}).append(" / ").append(Component.translatable("minimega.option.moreOptions")) :
        Component.translatable("minimega." + switch (minigame) {case null -> "missingno"; default -> minigame.tId();}));
        this.screen = parent;
        this.data = dataWeNeedToLoad;
        this.minigame = minigame;
        // Default map selection per minigame: two maps for GLIDE, six for FISTFIGHT, one for
        // TUMBLE, otherwise only cavern. It is wrapped in an `ArrayList` so it stays mutable,
        // unlike the `List.of` source.
        this.selected = minigame == Minigame.GLIDE ? new ArrayList<>(List.of(Minimega.id("cavern"), Minimega.id("temple"))) : minigame == Minigame.FISTFIGHT ? new ArrayList<>(List.of(
                Minimega.id("bedrock_box"),
                Minimega.id("crimson_fortress"),
                Minimega.id("skylines"),
                Minimega.id("trial_chamber"),
                Minimega.id("undersea_oasis"),
                Minimega.id("skywars")
        )) : minigame == Minigame.TUMBLE ? new ArrayList<>(List.of(
                Minimega.id("basic_arena")
        )) : new ArrayList<>(List.of(Minimega.id("cavern")));
        this.dataScreenTriFunction = dataScreenTriFunction;
        this.side = side;
    }

    /**
     * Not final because `moreOptions` swaps in the parent's map, so both screens read and write
     * the same values.
     */
    private Map<String, Value> storage = new HashMap<>();
    /**
     * Named callbacks receiving a fresh `State`; `createGame(Button)` looks up the "create" entry.
     */
    private final Map<String, Consumer<State>> triggers = new HashMap<>();
    private final StateTracker stateTracker = new StateTracker();

    @Override
    public Map<String, Value> storage() {
        return storage;
    }

    @Override
    public Map<String, Consumer<State>> triggers() {
        return triggers;
    }

    /**
     * The child gets its own `triggers` map and default `selected` list, but reuses this screen's
     * `storage`. With `this` as parent, closing it comes back here.
     */
    private NewDataScreen moreOptions() {
        var ds = new NewDataScreen(this, data, minigame, dataScreenTriFunction, Side.B);
        ds.storage = this.storage;
        return ds;
    }

    public @Nullable Minigame<?> getMinigame() {
        return minigame;
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(screen);
    }

    @Override
    protected void init() {
        Language.getInstance().isDefaultRightToLeft();
        super.init();
        // `init` reruns on every resize, so old widgets and focus are dropped before the layout is
        // rebuilt.
        this.clearWidgets();
        this.clearFocus();
        this.frameLayout = new HeaderAndFooterLayout(this);
        var linearLayout = LinearLayout.vertical().spacing(2);
        // Lives only for this `init` call; it is exposed to `button` purely through its put and
        // get method references.
        var alreadyAdded = new HashMap<String, TemplateDefWrapped>();
        // Each definition is converted with its predicate and set to width 200. Null results are
        // skipped, and the last callback does nothing.
        button(alreadyAdded::put, alreadyAdded::get, (s, widgets) -> {
            AbstractButton gameListButton = createAndTrackFrom(s, widgets);
            if (gameListButton != null) {
                gameListButton.setWidth(200);
                linearLayout.addChild(gameListButton);
            }
        }, (s) -> {

        });
        if (side == Side.A) {
            linearLayout.addChild(this.open = Button.builder(Component.translatable("minimega.createGame"), this::createGame).width(200).build());
        }
        // When the side scrolls, the column sits inside a `ScrollableLayout` sized to the frame's
        // content height; otherwise the column is added directly.
        this.frameLayout.addToContents(side.scrolls() ? (LayoutElement)(this.bodyScroll = new ScrollableLayout(this.minecraft, linearLayout, this.frameLayout.getContentHeight())) : linearLayout);
        this.frameLayout.addTitleHeader(side == Side.B ? Component.translatable("minimega." + switch (minigame) {case null -> "missingno"; default -> minigame.tId();}).append(" / ").append(Component.translatable("minimega.option.moreOptions")) :
                Component.translatable("minimega." + switch (minigame) {case null -> "missingno"; default -> minigame.tId();}), this.font);
        // Both labels (Back on Side B, Cancel on Side A) just return to the parent screen.
        this.frameLayout.addToFooter(this.quit = Button.builder(side == Side.B ? CommonComponents.GUI_BACK : CommonComponents.GUI_CANCEL, (button) -> this.onClose()).width(200).build());
        this.frameLayout.visitWidgets(this::addRenderableWidget);
        this.repositionElements();
        // Runs once before the first tick so widgets start with stored values and correct active
        // states.
        synchronizeButtons();
    }

    @Override
    public Side side() {
        return side;
    }

    @Override
    public GameMode gameMode() {
        return data.data();
    }

    /**
     * The switch has no default, so it must cover each permitted `Widgets` subtype; each branch
     * builds and registers a widget.
     */
    private @Nullable AbstractButton createAndTrackFrom(Predicate<State> state, Widgets<?> widget) {
        return switch (widget) {
            case Slider s -> createAndTrackFrom(state, s);
            case Toggle t -> createAndTrackFrom(state, t);
            case dev.jab125.minimega.grf.newelements.mxml.gui.widgets.Button b -> createAndTrackFrom(state, b);
        };
    }

    private AbstractButton createAndTrackFrom(Predicate<State> state, Slider s) {
        // The initial value comes from `s.defaultValue`, and the labels come from `translate(s,
        // value)`. A change is stored as an `IntegerValue` only when the slider has an id; without
        // one the choice is not kept.
        var b = CycleButton.builder(a -> translate(s, a), s::defaultValue).withValues(s.values()).create(translate(s), (a, b1) -> s.id().ifPresent(id -> {
            System.out.println("CYCLED");
            storage.put(id, new IntegerValue((int)b1));
        }));
        // `synchronizeButtons` uses this setter to push the stored integer back into the cycle
        // button.
        stateTracker.startTracking(b, new ButtonData<>(state, s, new GetterAndSetter<Integer>() {
            @Override
            public Integer get() {
                return b.getValue();
            }
            @Override
            public void set(Integer integer) {
                b.setValue(integer);
            }
        }));
        return b;
    }

    private AbstractButton createAndTrackFrom(Predicate<State> state, Toggle t) {
        // A toggle without an id updates only the checkbox itself, never `storage`.
        var b = Checkbox.builder(translate(t), this.font).selected(t.defaultValue()).onValueChange((a, c) -> t.id().ifPresent(id -> storage.put(id, new BooleanValue(c)))).build();
        stateTracker.startTracking(b, new ButtonData<>(state, t, new GetterAndSetter<Boolean>() {
            @Override
            public Boolean get() {
                return b.selected();
            }
            @Override
            public void set(Boolean selected) {
                ((CheckboxAccessor) b).setSelected(selected);
            }
        }));
        return b;
    }

    private AbstractButton createAndTrackFrom(Predicate<State> state, dev.jab125.minimega.grf.newelements.mxml.gui.widgets.Button b) {
        // The action string decides the click. "selectMaps" opens map selection only when
        // `mapInfos` is present, "moreOptions" opens the Side B screen, and any other action does
        // nothing.
        var built = Button.builder(translate(b), a -> {
            if ("selectMaps".equals(b.action()) && data.mapInfos().isPresent()) {
                this.minecraft.setScreen(new SelectMapsScreen(this, selected, data.mapInfos().orElseThrow()));
            } else if ("moreOptions".equals(b.action())) {
                this.minecraft.setScreen(moreOptions());
            }
        }).build();
        if ("selectMaps".equals(b.action())) {
            // Remembered so `hasSelectMaps` can report whether such a button was built.
            this.selectMaps = built;
        }
        // Plain buttons have no value; they are tracked only so their active flag follows the
        // predicate.
        stateTracker.startTracking(built, new ButtonData<>(state, b, new GetterAndSetter<Void>() {
            @Override
            public Void get() {
                return null;
            }
            @Override
            public void set(Void object) {

            }
        }));
        return built;
    }

    /**
     * `loctype` picks the label key. 1 always uses `minimega.option.<loc>.<value>`. 2 uses that
     * key if it exists, otherwise `minimega.option.<loc>.value` with the value as argument. Any
     * other loctype always uses the `.value` form. Example: loctype 2, localization "lives", value
     * 3, with no `minimega.option.lives.3` key, gives `minimega.option.lives.value` filled with 3.
     */
    public static <T> Component translate(Widgets<T> s, T a) {
        return s.loctype() == 2 ? (I18n.exists("minimega.option." + s.localization() + "." + a) ?
                Component.translatable("minimega.option." + s.localization() + "." + a) :
                Component.translatable("minimega.option." + s.localization() + ".value", a)
        ) : s.loctype() == 1 ?
                Component.translatable("minimega.option." + s.localization() + "." + a) :
                Component.translatable("minimega.option." + s.localization() + ".value", a);
    }

    public static Component translate(Widgets<?> s) {
        return Component.translatable("minimega.option." + s.localization());
    }

    /**
     * If no "create" trigger was registered, the empty default consumer runs and pressing the
     * button does nothing.
     */
    private void createGame(Button button) {
        System.out.println(storage);
        System.out.println(triggers);
        var t = newState();
        triggers.getOrDefault("create", i -> {}).accept(t);
    }

    @Override
    public void createGame(MinigameSpecificConfig config,int maxPlayers, boolean online, boolean public_) {
        // Uses this screen's parent, selected maps and minigame together with the settings
        // supplied by the caller.
        createGame(screen, config, this.selected, this.minecraft, maxPlayers, this.minigame, online, public_, dataScreenTriFunction);
    }

    public static void createGame(Screen screen, MinigameSpecificConfig config,List<Identifier> selected, Minecraft minecraft,int maxPlayers, Minigame<?> minigame, boolean online, boolean public_, TriFunction<Minecraft, MinigameData, Screen, ?> triFunction) {
        // The `MinigameData` argument order is selected maps, minigame, max players, config,
        // online, public.
        Joiner.handle(minecraft, new MinigameData(selected, minigame, maxPlayers, config, online, public_), screen, triFunction);
    }

    /**
     * Two-argument factory for `BattleConfigSettings`; `reversed` swaps the parameters, so
     * `f.reversed().create(b, a)` equals `f.create(a, b)`.
     */
    interface ThoseArgs2<A, B> {
        BattleConfigSettings create(A a, B b);

        default ThoseArgs2<B, A> reversed() {
            return (a, b) -> create(b, a);
        }
    }

    interface ThoseArgs<A, B, C> {
        BattleConfigSettings create(A a, B b, C c);

        default ThoseArgs<C, B, A> reversed() {
            // Only the first and third arguments trade places; the middle one stays put.
            return (a, b, c) -> create(c, b, a);
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Re-synchronizing every tick keeps both sides of a shared `storage` in step and
        // re-evaluates predicates as values change.
        synchronizeButtons();
    }

    /**
     * Every tracked slider and toggle must have an id and a stored value of the matching type. A
     * missing id makes `get()` throw, and a missing entry makes the unboxing call throw. Raw types
     * are used because the entries' type parameters differ.
     */
    @SuppressWarnings("all")
    private void synchronizeButtons() {
        for (var entry : stateTracker.MAP.entrySet()) {
            AbstractWidget key = entry.getKey();
            ButtonData value = entry.getValue();
                    switch (value.widgets) {
                        case Slider stringIntegerPair -> ((GetterAndSetter) value.getterAndSetter()).set(((IntegerValue)storage.get(stringIntegerPair.id().get())).i());
                        case Toggle entry1 -> ((GetterAndSetter) value.getterAndSetter()).set(((BooleanValue)storage.get(entry1.id().get())).b());
                        case dev.jab125.minimega.grf.newelements.mxml.gui.widgets.Button ignored -> {}
                    }
            // A new state is built for every widget rather than once per pass.
            key.active = value.statePredicate().test(newState());
            if (key instanceof CheckboxAccessor checkbox) {
                var s = Component.translatable("minimega.option." + value.widgets.localization());
                if (!key.active) s = s.withStyle(ChatFormatting.STRIKETHROUGH);
                // The checkbox label is rebuilt each pass and struck through while the box is
                // inactive.
                checkbox.getTextWidget().setMessage(s);
            }
        }
    }

    private boolean getBoolean(String name) {
        // Throws if the name has no entry or holds an `IntegerValue`.
        return ((BooleanValue)storage.get(name)).b();
    }

    private int getInteger(String name) {
        // Throws if the name has no entry or holds a `BooleanValue`.
        return ((IntegerValue)storage.get(name)).i();
    }

    public boolean hasSelectMaps() {
        return selectMaps != null;
    }

    /**
     * Storage values are one of exactly these two records.
     */
    public sealed interface Value permits BooleanValue, IntegerValue { }
    public record BooleanValue(boolean b) implements Value { }
    public record IntegerValue(int i) implements Value { }

    protected void repositionElements() {
        // May be called before `init` has built the frame, so the call is ignored until then.
        if (this.frameLayout == null) {
            return;
        }
        if (bodyScroll != null) {
            bodyScroll.arrangeElements();
            // The scroll area is re-capped to the frame's current content height before the frame
            // itself is laid out.
            bodyScroll.setMaxHeight(this.frameLayout.getContentHeight());
        }
        frameLayout.arrangeElements();
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor guiGraphics, final int i, final int j, final float f) {
        // Checked every frame so the button follows edits made on the map selection screen. With
        // no maps selected it is disabled and shows a red tooltip. When Legacy4J is installed, the
        // label itself shows the warning instead.
        if (open != null) {
            open.active = !selected.isEmpty();
            open.setTooltip(open.active ? null : Tooltip.create(Component.translatable("minimega.noMapsSelected").withStyle(ChatFormatting.RED)));
            if (ModLoader.isLegacy4jInstalled()) open.setMessage(Component.translatable(open.active ? "minimega.createGame" : "minimega.noMapsSelected"));
        }
        super.extractRenderState(guiGraphics, i, j, f);
    }

    public static void openCreateLobbyScreen(Minecraft minecraft, Screen parent, Minigame<?> minigame, TriFunction<Screen, NewScreenData, Minigame<?>, Screen> triFunction0) {
        // Adapts a three-argument screen factory to the four-argument form by ignoring the
        // callback; `Joiner::handle` is used as that callback.
        openCreateLobbyScreen(minecraft, parent, minigame, Joiner::handle, (p, d, m, t) -> triFunction0.apply(p, d, m));
    }

    /**
     * A placeholder message screen is shown first. The screen data is then read on a background
     * thread from a resource manager built over the modded pack repository, and that manager is
     * closed in `finally`. `managedBlock` keeps the client processing tasks until the future
     * completes. `join` rethrows any load failure, including a wrapped `IOException`. Finally
     * `function4` builds the screen from the loaded data.
     */
    public static void openCreateLobbyScreen(Minecraft minecraft, Screen parent, Minigame<?> minigame, TriFunction<Minecraft, MinigameData, Screen, ?> function3, Function4<Screen, NewScreenData, Minigame<?>, TriFunction<Minecraft, MinigameData, Screen, ?>, Screen> function4)  {
        minecraft.setScreenAndShow(new GenericMessageScreen(ComponentUtils.literal("å...")));
        PackRepository packRepository = ModPackResourcesUtil.createModdedRepository();
        WorldDataConfiguration worldDataConfiguration = ModPackResourcesUtil.createDefaultDataConfiguration();
        WorldLoader.InitConfig initConfig = createDefaultLoadConfig(packRepository, worldDataConfiguration);
        CompletableFuture<NewScreenData> completableFuture = CompletableFuture.supplyAsync(() -> {
            Pair<WorldDataConfiguration, CloseableResourceManager> pair = (initConfig.packConfig().createResourceManager());
            CloseableResourceManager closeableResourceManager = pair.getSecond();
            try {
                return NewScreenData.getScreenData(minigame, closeableResourceManager).getOrThrow();
            } catch (IOException e) {
                throw new RuntimeException(e);
            } finally {
                closeableResourceManager.close();
            }
        });

        minecraft.managedBlock(completableFuture::isDone);
        minecraft.setScreen(function4.apply(parent, completableFuture.join(), minigame, function3));

    }
    private static WorldLoader.InitConfig createDefaultLoadConfig(PackRepository packRepository, WorldDataConfiguration worldDataConfiguration) {
        WorldLoader.PackConfig packConfig = new WorldLoader.PackConfig(packRepository, worldDataConfiguration, false, true);
        // Loads with integrated-server command selection and gamemaster-level permissions.
        return new WorldLoader.InitConfig(packConfig, Commands.CommandSelection.INTEGRATED, LevelBasedPermissionSet.GAMEMASTER);
    }

    /**
     * Lets `synchronizeButtons` write stored values into a widget without knowing its concrete
     * type.
     */
    public interface GetterAndSetter<T> {
        T get();
        void set(T t);
    }

    /**
     * Pairs a widget's enable predicate and definition with the accessor that writes its value.
     */
    public record ButtonData<T>(Predicate<State> statePredicate, Widgets<T> widgets, GetterAndSetter<T> getterAndSetter) {
    }

    public static class StateTracker {
        /**
         * Weak keys mean an entry disappears only after its widget is garbage-collected, not when
         * `clearWidgets` runs.
         */
        public WeakHashMap<AbstractWidget, NewDataScreen.ButtonData<?>> MAP = new WeakHashMap<>();
        public void startTracking(@Nullable AbstractWidget b, NewDataScreen.ButtonData<?> data) {
            // Null widgets are ignored and never tracked.
            if (b == null) return;
            this.MAP.put(b, data);
        }
    }
}
