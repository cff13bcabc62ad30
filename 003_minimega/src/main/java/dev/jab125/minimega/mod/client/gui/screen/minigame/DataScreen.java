/*
 * Builds the lobby-creation screen from an XML game-mode description carried in ScreenData. init
 * parses it and turns each front-page config element into a checkbox, a button or a cycle button,
 * recording each widget against its element in a weak map. Widget callbacks write into trueOptions
 * and mark the screen dirty. The next tick recomputes which widgets are active from their
 * disabledIf rules and pushes stored values back into the widgets. Pressing create reads options
 * through getEffective and hands a MinigameData to Joiner, while the static openCreateLobbyScreen
 * loads the ScreenData off-thread as the client blocks, then opens the screen through a factory.
 */
package dev.jab125.minimega.mod.client.gui.screen.minigame;

import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Pair;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;
import dev.jab125.minimega.mod.client.join.Joiner;
import dev.jab125.minimega.mod.client.mixin.CheckboxAccessor;
import dev.jab125.minimega.mod.grfui.ConfigElement;
import dev.jab125.minimega.mod.grfui.Element;
import dev.jab125.minimega.mod.grfui.GameMode;
import dev.jab125.minimega.mod.grfui.Slider;
import dev.jab125.minimega.mod.grfui.Toggle;
import dev.jab125.minimega.mod.util.ComponentUtils;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.ScreenData;
import dev.jab125.minimega.mod.util.controller.glide.GlideGameType;
import dev.jab125.minimega.mod.util.minigamedata.GlideConfig;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;
import dev.jab125.minimega.mod.util.minigamedata.NoConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import javax.xml.parsers.ParserConfigurationException;

import net.fabricmc.fabric.impl.resource.pack.ModPackResourcesUtil;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.WorldLoader;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.CloseableResourceManager;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.world.level.WorldDataConfiguration;

import org.apache.commons.lang3.function.TriFunction;
import org.jetbrains.annotations.Nullable;
import org.xml.sax.SAXException;

public class DataScreen extends Screen {
    /**
     * Parent screen that onClose returns to, so cancelling goes back rather than closing all
     * screens.
     */
    private final Screen screen;
    private final ScreenData data;
    private final Minigame<?> minigame;
    /**
     * Handed on to Joiner.handle when a game is created; the short constructor supplies a lambda
     * calling the three-argument Joiner.handle.
     */
    private final TriFunction<Minecraft, MinigameData, Screen, ?> dataScreenTriFunction;
    private HeaderAndFooterLayout frameLayout;
    /**
     * Map identifiers the game will use, passed to SelectMapsScreen; while it is empty the create
     * button is disabled.
     */
    private final ArrayList<Identifier> selected;
    public Button open;

    @Nullable
    public Button selectMaps;
    public Button quit;

    // trueOptions id to value
    private final Map<String, ?> trueOptions = new HashMap<>();

    // widget pair
    private final WeakHashMap<LayoutElement, ConfigElement<?, ?>> theThingOfBeauty = new WeakHashMap<>();
    /**
     * Starts true so the first tick sets widget states and values before the user interacts.
     */
    boolean dirty = true;

    public DataScreen(Screen parent, ScreenData dataWeNeedToLoad, Minigame<?> minigame) {
        this(parent, dataWeNeedToLoad, minigame, (mc, md, scr) -> Joiner.handle(mc, md, scr));
    }

    public DataScreen(Screen parent, ScreenData dataWeNeedToLoad, Minigame<?> minigame, TriFunction<Minecraft, MinigameData, Screen, ?> dataScreenTriFunction) {
        super(Component.translatable("minimega." + minigame.tId()));
        this.screen = parent;
        this.data = dataWeNeedToLoad;
        this.minigame = minigame;
        // Default map selection per minigame: two maps for GLIDE, six for FISTFIGHT, one for
        // TUMBLE, and cavern alone for anything else.
        selected = minigame == Minigame.GLIDE ? new ArrayList<>(List.of(Minimega.id("cavern"), Minimega.id("temple"))) : minigame == Minigame.FISTFIGHT ? new ArrayList<>(List.of(Minimega.id("bedrock_box"), Minimega.id("crimson_fortress"), Minimega.id("skylines"), Minimega.id("trial_chamber"), Minimega.id("undersea_oasis"), Minimega.id("skywars"))) :
                minigame == Minigame.TUMBLE ? new ArrayList<>(List.of(Minimega.id("basic_arena"))) :
                        new ArrayList<>(List.of(Minimega.id("cavern")));
        this.dataScreenTriFunction = dataScreenTriFunction;
    }

    public Minigame<?> getMinigame() {
        return minigame;
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(screen);
    }

    @Override
    protected void init() {
        super.init();
        // init can run again, for example on resize, so old widgets, focus and the widget map are
        // dropped and dirty is set to re-sync the new widgets.
        this.clearWidgets();
        this.clearFocus();
        theThingOfBeauty.clear();
        dirty = true;
        this.frameLayout = new HeaderAndFooterLayout(this);
        LinearLayout linearLayout = LinearLayout.vertical().spacing(2);

        GameMode gameMode = null;
        try {
            // The data string is parsed as UTF-8 XML and its root cast to GameMode; a parse
            // failure is rethrown unchecked and aborts init.
            gameMode = (GameMode) Element.fromXML(new ByteArrayInputStream(data.data().getBytes(StandardCharsets.UTF_8)));
        } catch (ParserConfigurationException | IOException | SAXException e) {
            throw new RuntimeException(e);
        }
        for (ConfigElement<?, ?> configElement : gameMode.getHostOptions().getFrontPage().getConfigElements()) {
            // Only elements with a configId get an entry. Each init() keeps existing entries and
            // adds the element default only where none is stored yet.
            configElement.getConfigKey().configId().ifPresent((id) -> ((Map<String, Object>) trueOptions).putIfAbsent(configElement.getConfigKey().configId().orElseThrow(), configElement.defaultValue()));
            // Picks a widget by the element's kind; each callback stores the new value under the
            // element's configId and marks the screen dirty.
            AbstractWidget abstractWidget = switch (configElement) {
                case Toggle toggle ->
                        Checkbox.builder(Component.translatable("minimega.option." + toggle.getConfigKey().loc()), font).onValueChange((checkbox, flag) -> {
                            ((Map<String, Object>) trueOptions).put(toggle.getConfigKey().configId().orElseThrow(), flag);
                            System.out.println(trueOptions);
                            dirty();
                        }).build();
                // Besides becoming a widget, this button is kept in selectMaps so hasSelectMaps
                // can report it; clicking opens SelectMapsScreen with this screen as parent, the
                // selected list and the map infos.
                case dev.jab125.minimega.mod.grfui.Button button -> selectMaps = Button.builder(Component.translatable("minimega.option." + button.getConfigKey().loc()), button1 ->
                        minecraft.gui.setScreen(new SelectMapsScreen(DataScreen.this,  selected, data.mapInfos()))
                ).build();
                case Slider slider ->
                        CycleButton.builder(value -> {
                                    // With locType 1 each value has its own key, e.g. loc "size"
                                    // and value 2 give "minimega.option.size.2"; otherwise one
                                    // "loc.value" key takes the value as an argument.
                                    if (slider.getConfigKey().locType() == 1) return Component.translatable("minimega.option." + slider.getConfigKey().loc() + "." + value);
                                    else return Component.translatable("minimega.option." + slider.getConfigKey().loc() + ".value", value);
                                }, slider.defaultValue()).withValues(slider.getValues())
                                .create(Component.translatable("minimega.option." + slider.getConfigKey().loc()), (cycleButton, value) -> {
                                    ((Map<String, Object>) trueOptions).put(slider.getConfigKey().configId().orElseThrow(), value);
                                    dirty();
                                });
            };
            abstractWidget.setWidth(200);
            // Every widget is registered here, including any kept out of the layout below.
            theThingOfBeauty.put(abstractWidget, configElement);
            // On VERY_WEAK power the gameSize widget is left out of the layout, but it stays in
            // the map, so getEffective still finds it and reads its stored value.
            if (!(configElement.getConfigKey().configId().map(a -> a.equals("gameSize")).orElse(false) && Minimega.getPower() == Minimega.Power.VERY_WEAK)) // gameSize
                linearLayout.addChild(abstractWidget);
        }


        this.open = Button.builder(Component.translatable("minimega.createGame"), this::createGame).width(200).build();
        linearLayout.addChild(open);

        this.frameLayout.addToContents(linearLayout);
        this.frameLayout.addTitleHeader(Component.translatable("minimega." + minigame.tId()), this.font);
        this.quit = Button.builder(CommonComponents.GUI_CANCEL, b -> onClose()).width(200).build();
        this.frameLayout.addToFooter(quit);
        // Registers every widget placed in the frame's header, contents and footer as renderable.
        this.frameLayout.visitWidgets(this::addRenderableWidget);
        this.repositionElements();
    }

    private void createGame(Button b) {
        // getEffective is passed as the option lookup, so disabled options resolve to their
        // defaults.
        createGame(this, this::getEffective, selected, minecraft, minigame, dataScreenTriFunction);
    }

    /**
     * Builds MinigameData from the options gameSize, onlineGame and publicGame, and for GLIDE also
     * gameType, used as an index into GlideGameType.values() (1 picks the second constant), and
     * solo. A missing option yields null and fails when unboxed by the cast.
     */
    public static void createGame(Screen screen, Function<String, ?> options, List<Identifier> selected, Minecraft minecraft, Minigame<?> minigame, TriFunction<Minecraft, MinigameData, Screen, ?> triFunction) {
        MinigameData data;
        if (minigame == Minigame.GLIDE) {
            data = new MinigameData(selected, Minigame.GLIDE, (int) options.apply("gameSize"), new GlideConfig(GlideGameType.values()[(int) options.apply("gameType")], (boolean) options.apply("solo")), (boolean) options.apply("onlineGame"), (boolean) options.apply("publicGame"));
        } else if (minigame == Minigame.FISTFIGHT){
            data = new MinigameData(selected, Minigame.FISTFIGHT, (int) options.apply("gameSize"), new NoConfig(), (boolean) options.apply("onlineGame"), (boolean) options.apply("publicGame"));
        } else if (minigame == Minigame.BATTLE){
            data = new MinigameData(selected, Minigame.BATTLE, (int) options.apply("gameSize"), new NoConfig(), (boolean) options.apply("onlineGame"), (boolean) options.apply("publicGame"));
        } else if (minigame == Minigame.TUMBLE){
            data = new MinigameData(selected, Minigame.TUMBLE, (int) options.apply("gameSize"), new NoConfig(), (boolean) options.apply("onlineGame"), (boolean) options.apply("publicGame"));
        } else {
            // Any minigame other than the four above is rejected.
            throw new IllegalArgumentException("AAAA");
        }

        Joiner.handle(minecraft, data, screen, triFunction);
    }

    void dirty() {
        dirty = true;
    }

    /**
     * Takes the first map entry whose element configId equals key. If that widget is inactive, the
     * element's default is returned instead of the stored choice: a toggle the user turned on but
     * that is now disabled reads as its default. Otherwise, or when no widget has the key, the
     * value comes from trueOptions, which may be null.
     */
    public <T> T getEffective(String key) {
        Optional<Map.Entry<LayoutElement, ConfigElement<?, ?>>> first = theThingOfBeauty.entrySet().stream().filter(a -> key.equals(a.getValue().getConfigKey().configId().orElse(null))).findFirst();
        if (first.isPresent()) {
            Map.Entry<LayoutElement, ConfigElement<?, ?>> layoutElementConfigElementEntry = first.get();
            if (layoutElementConfigElementEntry.getKey() instanceof AbstractWidget widget) {
                if (!widget.active) {
                    return (T) layoutElementConfigElementEntry.getValue().defaultValue();
                }
                return (T) trueOptions.get(key);
            } else {
                return (T) trueOptions.get(key);
            }
        }
        return (T) trueOptions.get(key);
    }
    @Override
    public void tick() {
        super.tick();
        // The whole pass runs only after a change, so widgets are not reset every tick.
        if (dirty) {
            for (Map.Entry<LayoutElement, ConfigElement<?, ?>> layoutElementConfigElementEntry : theThingOfBeauty.entrySet()) {
                LayoutElement key = layoutElementConfigElementEntry.getKey();
                ConfigElement.ConfigKey configKey = layoutElementConfigElementEntry.getValue().getConfigKey();
                boolean active = true;
                if (key instanceof AbstractWidget widget) {
                    Optional<String> disabledIfEnabled = configKey.disabledIfEnabled();
                    Optional<String> disabledIfDisabled = configKey.disabledIfDisabled();
                    // A widget with disabledIfEnabled stays active only when the referenced option
                    // is exactly Boolean.FALSE; a null or unknown option disables it.
                    if (disabledIfEnabled.isPresent() && !Boolean.FALSE.equals(getEffective(disabledIfEnabled.get()))) {
                        active = false;
                    }
                    // A widget with disabledIfDisabled stays active only when the referenced
                    // option is exactly Boolean.TRUE; again, null disables it. Both rules can
                    // apply, and either one alone switches the widget off.
                    if (disabledIfDisabled.isPresent() && !Boolean.TRUE.equals(getEffective(disabledIfDisabled.get()))) {
                        active = false;
                    }
                    widget.active = active;
                    // Checkbox labels are rebuilt on each pass and struck through while inactive.
                    if (widget instanceof CheckboxAccessor checkbox) {
                        MutableComponent translatable = Component.translatable("minimega.option." + configKey.loc());
                        if (!widget.active) translatable = translatable.withStyle(ChatFormatting.STRIKETHROUGH);
                        checkbox.getTextWidget().setMessage(translatable);
                    }
                }
                Optional<String> key1 = configKey.configId();
                if (key1.isPresent()) {
                    // Pushes the stored value back into its widget; options with no stored value
                    // are left as the widget shows them.
                    Object trueOptionss = trueOptions.get(key1.orElseThrow());
                    if (trueOptionss != null) {
                        getSetter(key).set(trueOptions.get(layoutElementConfigElementEntry.getValue().getConfigKey().configId().orElseThrow()));
                    }
                }
            }
            // Cleared only after every entry is processed, so all widgets see the same option
            // state.
            dirty = false;
        }
    }

    public boolean hasSelectMaps() {
        return selectMaps != null;
    }

    /**
     * Maps a widget to a value writer: plain Buttons and unknown widgets ignore values,
     * CycleButtons use setValue, and Checkboxes are set through the mixin accessor with a Boolean
     * cast.
     */
    private Setter getSetter(LayoutElement key) {
        return switch (key) {
            case Button ignored -> (v) -> {};
            case CycleButton button -> button::setValue;
            case Checkbox checkbox -> (v) -> ((CheckboxAccessor) checkbox).setSelected((Boolean) v);
            default -> (v) -> {};
        };
    }


    protected void repositionElements() {
        // The layout is only built in init, so a call before init does nothing.
        if (this.frameLayout == null) {
            return;
        } else {
            this.frameLayout.arrangeElements();
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int i, int j, float f) {
        // Checked every frame, so the create button updates as soon as the selected list changes,
        // showing a red tooltip and, with Legacy4J installed, a changed label while no map is
        // selected.
        if (open != null) {
            open.active = !selected.isEmpty();
            open.setTooltip(open.active ? null : Tooltip.create(Component.translatable("minimega.noMapsSelected").withStyle(ChatFormatting.RED)));
            if (ModLoader.isLegacy4jInstalled())
                open.setMessage(Component.translatable(open.active ? "minimega.createGame" : "minimega.noMapsSelected"));
        }
        super.extractRenderState(guiGraphics, i, j, f);
    }

    /**
     * Overload that uses the default Joiner lambda and adapts a three-argument screen factory,
     * ignoring the fourth argument the full version passes.
     */
    public static void openCreateLobbyScreen(Minecraft minecraft, Screen parent, Minigame<?> minigame, TriFunction<Screen, ScreenData, Minigame<?>, Screen> triFunction) {
        openCreateLobbyScreen(minecraft, parent, minigame, (mc, md, scr) -> Joiner.handle(mc, md, scr), (screen, data, minigame1, function) -> triFunction.apply(screen, data, minigame1));
    }

    public static void openCreateLobbyScreen(Minecraft minecraft, Screen parent, Minigame<?> minigame, TriFunction<Minecraft, MinigameData, Screen, ?> triFunction, Function4<Screen, ScreenData, Minigame<?>, TriFunction<Minecraft, MinigameData, Screen, ?>, Screen> screenFactory) {
        // A message screen is shown at once so something is displayed while the data loads.
        minecraft.setScreenAndShow(new GenericMessageScreen(ComponentUtils.literal("\u00e5...")));
        PackRepository packRepository = ModPackResourcesUtil.createModdedRepository();
        WorldDataConfiguration worldDataConfiguration = ModPackResourcesUtil.createDefaultDataConfiguration();
        WorldLoader.InitConfig initConfig = createDefaultLoadConfig(packRepository, worldDataConfiguration);
        // On a pool thread, a resource manager is built from the modded pack repository and the
        // minigame's ScreenData is read; getOrThrow raises on a failed result, and
        // try-with-resources closes the manager in all cases.
        CompletableFuture<ScreenData> completableFuture = CompletableFuture.supplyAsync(() -> {
            Pair<WorldDataConfiguration, CloseableResourceManager> resourceManager = initConfig.packConfig().createResourceManager();
            try (CloseableResourceManager second = resourceManager.getSecond()) {
                return ScreenData.getScreenData(minigame, second).getOrThrow();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        // managedBlock keeps processing client tasks on this thread until the future finishes;
        // join then returns the data or throws its failure.
        minecraft.managedBlock(completableFuture::isDone);
        minecraft.gui.setScreen(screenFactory.apply(parent, completableFuture.join(), minigame, triFunction));
    }

    private static WorldLoader.InitConfig createDefaultLoadConfig(PackRepository packRepository, WorldDataConfiguration worldDataConfiguration) {
        // Pack configuration from the repository and data configuration with the flags false and
        // true, integrated command selection and gamemaster-level permissions.
        return new WorldLoader.InitConfig(new WorldLoader.PackConfig(packRepository, worldDataConfiguration, false, true), Commands.CommandSelection.INTEGRATED, LevelBasedPermissionSet.GAMEMASTER);
    }

    /**
     * Single-method writer that tick uses to copy a stored option value into a widget.
     */
    interface Setter {
        void set(Object value);
    }
}
