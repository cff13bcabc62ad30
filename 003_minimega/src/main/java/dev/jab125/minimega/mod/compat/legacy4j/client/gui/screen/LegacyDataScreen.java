/*
 * Builds a Legacy4J-styled host-options screen for one minigame. It parses the XML game mode
 * carried by the screen data and creates a widget for each front-page config element, keeping
 * every chosen value in a map keyed by config id. init fills two action lists: one places widgets
 * inside the panel, the other registers them, and repositionElements reruns the placement list.
 * Widget callbacks mark the screen dirty, and the next tick recomputes which widgets are active
 * and writes stored values back into them. The create button stays inactive until a map is
 * selected.
 */
package dev.jab125.minimega.mod.compat.legacy4j.client.gui.screen;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;
import dev.jab125.minimega.mod.client.gui.screen.minigame.DataScreen;
import dev.jab125.minimega.mod.client.join.Joiner;
import dev.jab125.minimega.mod.client.mixin.CheckboxAccessor;
import dev.jab125.minimega.mod.grfui.ConfigElement;
import dev.jab125.minimega.mod.grfui.Element;
import dev.jab125.minimega.mod.grfui.GameMode;
import dev.jab125.minimega.mod.grfui.Slider;
import dev.jab125.minimega.mod.grfui.Toggle;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.ScreenData;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.xml.parsers.ParserConfigurationException;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.LevelSummary;

import org.apache.commons.lang3.function.TriFunction;
import org.xml.sax.SAXException;

import wily.factoryapi.base.client.FactoryGuiGraphics;
import wily.legacy.client.CommonColor;
import wily.legacy.client.LegacyOptions;
import wily.legacy.client.PackAlbum;
import wily.legacy.client.screen.ControlTooltip;
import wily.legacy.client.screen.LegacyScreen;
import wily.legacy.client.screen.LegacyScrollRenderer;
import wily.legacy.client.screen.LegacySliderButton;
import wily.legacy.client.screen.OptionsScreen;
import wily.legacy.client.screen.Panel;
import wily.legacy.client.screen.ScrollableRenderer;
import wily.legacy.client.screen.TickBox;
import wily.legacy.util.LegacySprites;
import wily.legacy.util.client.LegacyFontUtil;
import wily.legacy.util.client.LegacyRenderUtil;

public class LegacyDataScreen extends LegacyScreen {
    /**
     * Map ids chosen by the player. The same list object is handed to LegacyMapSelectionScreen and
     * to DataScreen.createGame, and whether it is empty decides whether the create button is
     * active.
     */
    private final ArrayList<Identifier> selected = new ArrayList<>();

    private final ScreenData dataWeNeedToLoad;
    private final Minigame<?> minigame;
    protected Panel tooltipBox;
    /**
     * Passed unchanged to DataScreen.createGame; the three-argument constructor supplies one that
     * forwards to Joiner.handle.
     */
    private final TriFunction<Minecraft, MinigameData, Screen, ?> dataScreenTriFunction;

    public LegacyDataScreen(Screen parent, ScreenData dataWeNeedToLoad, Minigame<?> minigame) {
        this(parent, dataWeNeedToLoad, minigame, (minecraft, data, screen) -> Joiner.handle(minecraft, data, screen));
    }

    public LegacyDataScreen(Screen parent, ScreenData dataWeNeedToLoad, Minigame<?> minigame, TriFunction<Minecraft, MinigameData, Screen, ?> dataScreenTriFunction) {
        // The title's translation key is "minimega." followed by the minigame's tId, the same key
        // drawn beside the icon in renderDefaultBackground.
        super(Component.translatable("minimega." + minigame.tId()));
        this.parent = parent;
        this.dataWeNeedToLoad = dataWeNeedToLoad;
        this.minigame = minigame;
        this.dataScreenTriFunction = dataScreenTriFunction;
    }

    private void createGame(Button b) {
        // Hands over getEffective rather than the raw option map, so options whose widgets are
        // disabled reach the game setup as their default values.
        DataScreen.createGame(this, this::getEffective, selected, minecraft, minigame, dataScreenTriFunction);
    }


    /**
     * Looks for the first registered widget whose config id equals key. If that widget is an
     * inactive AbstractWidget, the element's default is returned; otherwise the value stored in
     * trueOptions is returned. A key with no registered widget, such as gameSize when it is
     * hidden, falls through to trueOptions, which still holds its seeded default. An unknown key
     * gives null. The cast is unchecked, so a caller that asks for the wrong type fails where it
     * uses the value.
     */
    public <T> T getEffective(String key) {
        Optional<Map.Entry<LayoutElement, ConfigElement<?, ?>>> first = elementConfigs.entrySet().stream().filter(a -> key.equals(a.getValue().getConfigKey().configId().orElse(null))).findFirst();
        if (first.isPresent()) {
            var layoutElementConfigElementEntry = first.get();
            // Inactive widgets report their default value instead of the chosen one
            if (layoutElementConfigElementEntry.getKey() instanceof AbstractWidget abstractWidget && !abstractWidget.active) {
                return (T) layoutElementConfigElementEntry.getValue().defaultValue();
            }
            return (T) trueOptions.get(key);
        }
        return (T) trueOptions.get(key);
    }

    @Override
    public void addControlTooltips(ControlTooltip.Renderer renderer) {
        super.addControlTooltips(renderer);
        OptionsScreen.setupSelectorControlTooltips(renderer, this);
    }

    public static boolean hasCommands(LevelSummary levelSummary) {
        return levelSummary.hasCommands();
    }

    public static LevelStorageSource.LevelStorageAccess getSummaryAccess(LevelStorageSource source, LevelSummary summary) {
        try {
            // A failure to open the level's storage is rethrown unchecked, so callers do not have
            // to handle IOException.
            return source.createAccess(summary.getLevelId());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Current value of each option, keyed by config id. init seeds it with defaults and widget
     * callbacks overwrite entries. It is declared with a wildcard value type, so every write goes
     * through a raw HashMap cast.
     */
    private final Map<String, ?> trueOptions = new HashMap<>();
    /**
     * Links each registered widget to its config element. It is filled only by widgetActions, so
     * an element that is skipped, like gameSize, never appears here.
     */
    private final WeakHashMap<LayoutElement, ConfigElement<?,?>> elementConfigs = new WeakHashMap<>();

    /**
     * Starts true so that the first tick after construction or init syncs widget state.
     */
    boolean dirty = true;

    void dirty() {
        this.dirty = true;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.dirty) {
            for (var layoutElementConfigElementEntry : elementConfigs.entrySet()) {
                var key = layoutElementConfigElementEntry.getKey();
                var value = layoutElementConfigElementEntry.getValue();
                var configKey = value.getConfigKey();
                boolean active = true;
                // Only AbstractWidget instances can be enabled or disabled; any other layout
                // element skips straight to the value sync.
                if (key instanceof AbstractWidget abstractWidget) {
                    var disabledIfEnabled = configKey.disabledIfEnabled();
                    var disabledIfDisabled = configKey.disabledIfDisabled();
                    if (disabledIfEnabled.isPresent()) {
                        // With disabledIfEnabled set, the widget stays active only when the named
                        // option is exactly Boolean.FALSE. A null or non-boolean value also
                        // disables it.
                        if (!Boolean.FALSE.equals(getEffective(disabledIfEnabled.get())))
                            active = false;
                    }
                    if (disabledIfDisabled.isPresent()) {
                        // With disabledIfDisabled set, the widget stays active only when the named
                        // option is exactly Boolean.TRUE. When both keys are present, both
                        // conditions must hold.
                        if (!Boolean.TRUE.equals(getEffective(disabledIfDisabled.get())))
                            active = false;
                    }
                    abstractWidget.active = active;
                    // The checkbox label is rebuilt every time, so a widget that becomes active
                    // again loses its strikethrough.
                    if (abstractWidget instanceof CheckboxAccessor checkboxAccessor) {
                        MutableComponent component = Component.translatable("minimega.option." + configKey.loc());
                        if (!abstractWidget.active) {
                            component = component.withStyle(ChatFormatting.STRIKETHROUGH);
                        }
                        checkboxAccessor.getTextWidget().setMessage(component);
                    }
                }
                var configKey1 = configKey.configId();
                // Writes the stored value back into the widget through a type-specific setter, so
                // the widget shows the same value as the map. A null value is skipped so that no
                // widget is cleared.
                if (configKey1.isPresent()) {
                    if (trueOptions.get(configKey1.orElseThrow()) != null) {
                        getSetter(key).set(trueOptions.get(layoutElementConfigElementEntry.getValue().getConfigKey().configId().orElseThrow()));
                    }
                }
            }
            // Cleared only after every widget has been processed once; the flag is set again only
            // by a widget callback or by init.
            this.dirty = false;
        }
    }

    /**
     * Picks how to write a value into a widget by its runtime type. Plain buttons and any
     * unmatched type get a setter that does nothing.
     */
    private DataScreen.Setter getSetter(LayoutElement key) {
        return switch(key) {
            case Button button -> {
                yield v -> {};
            }
            case CycleButton cycleButton -> {
                yield (v) -> cycleButton.setValue(v);
            }
            case TickBox tickBox -> {
                // The value must be a Boolean, otherwise the cast throws a ClassCastException
                // during tick.
                yield (v) -> tickBox.selected = (Boolean) v;
            }
            case LegacySliderButton sliderButton -> {
                yield (v) -> sliderButton.setObjectValue(v);
            }
            default -> {
                yield v -> {};
            }
        };
    }

    /**
     * Placement steps that need the finished panel, and registration steps that must run after
     * placement. Both lists are rebuilt on each init.
     */
    List<Consumer<Panel>> panelActions = new ArrayList<>();
    List<Runnable> widgetActions = new ArrayList<>();

    /**
     * Height of the content placed so far, built as a chain of suppliers. Heights are read only
     * when the chain is called, so they reflect any sizes the placement steps have set.
     */
    Supplier<Integer> totalHeight = () -> 0;
    protected Panel panel;
    Button open;

    @Override
    protected void init() {
        super.init();
        // init can run again, for example after a resize, so old widgets and focus are dropped and
        // a fresh sync is forced.
        clearWidgets();
        clearFocus();
        this.dirty = true;
        Supplier<Boolean> sd = () -> LegacyOptions.getUIMode().isSD();
        // SD mode uses 154 by 16 buttons and the larger mode uses 220 by 20.
        Supplier<Integer> buttonWidth = () -> sd.get() ? 154 : 220;
        Supplier<Integer> buttonHeight = () -> sd.get() ? 16 : 20;
        GameMode gameMode = null;
        try {
            // The game-mode XML is parsed from the data string's UTF-8 bytes; any parser or IO
            // failure aborts screen setup with an unchecked exception.
            gameMode = (GameMode) (Object) Element.fromXML(new ByteArrayInputStream(this.dataWeNeedToLoad.data().getBytes(StandardCharsets.UTF_8)));
        } catch (ParserConfigurationException | IOException | SAXException e) {
            throw new RuntimeException(e);
        }
        panelActions = new ArrayList<>();
        widgetActions = new ArrayList<>();
        totalHeight = () -> 0;
        LayoutElement previous = null;
        for (var configElementObject : gameMode.getHostOptions().getFrontPage().getConfigElements()) {
            // Each init writes the element's default under its config id, replacing any value
            // chosen earlier.
            configElementObject.getConfigKey().configId().ifPresent(configId -> ((HashMap) trueOptions).put(configElementObject.getConfigKey().configId().orElseThrow(), configElementObject.defaultValue()));
            AbstractWidget element = switch (configElementObject) {
                // The tick box is created unselected; the first dirty tick sets it from the seeded
                // default. Toggling stores the new state and marks the screen dirty so that
                // dependent widgets are updated.
                case Toggle toggle -> new TickBox(0, 0, buttonWidth.get(), false, b -> Component.translatable("minimega.option." + toggle.getConfigKey().loc()), b -> null, tickBox -> {
                    ((HashMap) trueOptions).put(toggle.getConfigKey().configId().orElseThrow(), tickBox.selected);
                    System.out.println(trueOptions);
                    dirty();
                });
                case dev.jab125.minimega.mod.grfui.Button button -> Button.builder(Component.translatable("minimega.option." + button.getConfigKey().loc()), b -> {
                    // Opens map selection with this screen as parent and the shared selected list,
                    // so choices made there show up here.
                    minecraft.setScreen(new LegacyMapSelectionScreen(this, selected, dataWeNeedToLoad.mapInfos()));
                }).build();
                // When locType is 1, each value has its own label key, for example loc "rounds"
                // with value 3 gives "minimega.option.rounds.3". Otherwise the value is an
                // argument to "minimega.option.rounds.value".
                case Slider slider -> new LegacySliderButton(0, 0, buttonWidth.get(), 16, sliderButton -> CommonComponents.optionNameValue(Component.translatable("minimega.option." + slider.getConfigKey().loc()), slider.getConfigKey().locType() == 1 ? Component.translatable("minimega.option." + slider.getConfigKey().loc() + "." + sliderButton.getObjectValue()) : Component.translatable("minimega.option." + slider.getConfigKey().loc() + ".value", sliderButton.getObjectValue())), b -> null, slider.defaultValue(), () -> List.of(slider.getValues()), (value) -> {
                    ((HashMap) trueOptions).put(slider.getConfigKey().configId().orElseThrow(), value);
                    dirty();
                });
                // Any config element type other than Toggle, Button or Slider aborts init.
                default -> throw new MatchException(null, null);
            };
            // Holds the height of everything above this element, which becomes its vertical
            // offset. For example, with a 20-high tick box first and a 16-high slider second, they
            // sit at 0 and 23, and the create button sits at 23 + 16 + 3 = 42.
            var finalTotalHeight = totalHeight;
            panelActions.add(panel -> {
                element.setWidth(buttonWidth.get());
                if (element instanceof TickBox tickBox) {
                    tickBox.setHeight(TickBox.getDefaultHeight());
                }
                if (element instanceof Button) {
                    element.setHeight(buttonHeight.get());
                }
                // The x inset is 8 or 13 pixels and the y offset is 33 or 49 pixels, which leaves
                // room for the icon and title header.
                element.setPosition(panel.x + (sd.get() ? 8 : 13), panel.y + (sd.get() ? 33 : 49) + finalTotalHeight.get());

            });
            // The game size option is not shown on very weak hardware
            if (configElementObject.getConfigKey().configId().map(a -> a.equals("gameSize")).orElse(false)) {
                // The skipped element still has its default stored and a placement step queued,
                // but it is never registered and adds no height, so it leaves no gap.
                if (Minimega.getPower() == Minimega.Power.VERY_WEAK) {
                    continue;
                }
            }
            widgetActions.add(() -> {
                elementConfigs.put(element, configElementObject);
                addRenderableWidget(element);
            });
            // Each visible element adds its height plus a 3-pixel gap to the running total.
            this.totalHeight = () -> finalTotalHeight.get() + element.getHeight() + 3;
        }

        Button build = Button.builder(Component.translatable("minimega.createGame"), this::createGame).width(buttonWidth.get()).build();
        var finalTotalHeight = totalHeight;
        // The create button goes directly below the last visible element, using the same insets.
        panelActions.add(panel -> {
            build.setWidth(buttonWidth.get());
            build.setHeight(buttonHeight.get());
            build.setPosition(panel.x + (sd.get() ? 8 : 13), panel.y + (sd.get() ? 33 : 49) + finalTotalHeight.get());
        });
        widgetActions.add(() -> {
            this.open = build;
            addRenderableWidget(build);
        });
        // The panel is centered together with the tooltip box beside it. With a screen width of
        // 480 and the larger mode, x = 240 - (245 + 161) / 2 = 37. The height adds the header
        // offset, a small margin and 25 pixels for the create button.
        panel = Panel.createPanel(this, p -> width / 2 - (p.width + (!sd.get() ? 161 : 105)) / 2, p -> (height - p.height) / 2 + 21, 245, finalTotalHeight.get() + (sd.get() ? 33 : 49) + ((sd.get() ? 2 : 5)) + 25);
        tooltipBox = Panel.tooltipBoxOf(panel, !sd.get() ? 161 : 105);
        tooltipBox.init();
        panel.init();
        // Placement runs only after panel.init, because positions are computed from panel.x and
        // panel.y; registration comes last.
        panelActions.forEach(panelConsumer -> panelConsumer.accept(panel));
        widgetActions.forEach(Runnable::run);
    }

    protected void repositionElements() {
        Supplier<Boolean> sd = () -> LegacyOptions.getUIMode().isSD();
        // The screen title is shown only outside SD mode.
        accessor.putStaticElement("hasTitle", !sd.get());
        // The size is set before positioning because the x position depends on panel.width, with
        // SD mode using 170 instead of 245.
        panel.size(sd.get() ? 170 : 245, totalHeight.get() + (sd.get() ? 33 : 49) + ((sd.get() ? 2 : 5)) + 25);
        panel.setPosition(width / 2 - (panel.width + (!sd.get() ? 161 : 105)) / 2, (height - panel.height) / 2 + 21);
        tooltipBox = Panel.tooltipBoxOf(panel, !sd.get() ? 161 : 105);
        tooltipBox.init();
        panel.init();
        // The size is applied again after panel.init so that the panel keeps this width and height
        // before the widgets are placed.
        panel.size(sd.get() ? 170 : 245, totalHeight.get() + (sd.get() ? 33 : 49) + ((sd.get() ? 2 : 5)) + 25);
        panelActions.forEach(panelConsumer -> panelConsumer.accept(panel));
        System.out.println(sd.get() + ", " + panel.width);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling over the tooltip box goes to its scroll renderer first; the screen handles it
        // only if that renderer does not.
        if (tooltipBox.isHovered(mouseX, mouseY) && scrollableRenderer.mouseScrolled(scrollY)) return true;
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void renderDefaultBackground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        Supplier<Boolean> sd = () -> LegacyOptions.getUIMode().isSD();
        super.renderDefaultBackground(guiGraphics, mouseX, mouseY, partialTick);
        renderTooltipBox(guiGraphics, panel);
        panel.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        {
            guiGraphics.pose().pushMatrix();
            // Shifts the recessed frame half a pixel sideways, or slightly less when
            // LegacyRenderUtil reports horizontal artifacts.
            guiGraphics.pose().translate((LegacyRenderUtil.hasHorizontalArtifacts() ? 0.46f : 0.5f), 0);
            int iconSize = !sd.get() ? 29 : 19;
            int iconX = sd.get() ? panel.x + 10 : panel.x + 14;
            int iconY = sd.get() ? panel.y + 9 : panel.y + 10;
            // The frame starts 2 pixels left of and 1 pixel above the icon and is 3 pixels larger,
            // so it surrounds the icon drawn in the next block.
            FactoryGuiGraphics.of(guiGraphics).blitSprite(LegacySprites.SQUARE_RECESSED_PANEL, iconX - 2, iconY - 1, iconSize + 3, iconSize + 3);
            guiGraphics.pose().popMatrix();
        }
        {
            guiGraphics.pose().pushMatrix();
            guiGraphics.pose().translate(0, 0.6f);
            int iconSize = !sd.get() ? 29 : 19;
            int iconX = sd.get() ? panel.x + 10 : panel.x + 14;
            int iconY = sd.get() ? panel.y + 9 : panel.y + 10;
            // The icon sprite id repeats the tId, as in "tId/tId", and the icon is drawn at the
            // same position and size as the frame's inner area.
            FactoryGuiGraphics.of(guiGraphics).blitSprite(Minimega.id(minigame.tId() + "/" + minigame.tId()), iconX, iconY, iconSize, iconSize);
            LegacyFontUtil.applySDFont(b -> {
                guiGraphics.text(this.font, Component.translatable("minimega." + minigame.tId()), sd.get() ? panel.x + 32 : panel.x + 48, sd.get() ? panel.y + 8 : panel.y + 12, CommonColor.GRAY_TEXT.get(), false);
            });
            guiGraphics.pose().popMatrix();
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        if (open != null) {
            // Recomputed every frame because the selection can change on the map selection screen.
            // An empty selection disables the button and gives it a red tooltip.
            open.active = !selected.isEmpty();
            open.setTooltip(open.active ? null : Tooltip.create(Component.translatable("minimega.noMapsSelected").withStyle(ChatFormatting.RED)));
            // Swapping the button's label is done only when Legacy4J is installed.
            if (ModLoader.isLegacy4jInstalled()) open.setMessage(Component.translatable(open.active ? "minimega.createGame" : "minimega.noMapsSelected"));
        }
    }

    private void renderTooltipBox(GuiGraphicsExtractor guiGraphics, LayoutElement panel) {
        renderTooltipBox(guiGraphics, panel, 0);
    }

    private void renderTooltipBox(GuiGraphicsExtractor guiGraphics, LayoutElement panel, int xOffset) {
        // The box overlaps the panel's right edge by 2 pixels and is inset 5 pixels at the top and
        // bottom.
        renderTooltipBox(guiGraphics, panel.getX() + panel.getWidth() - 2 + xOffset, panel.getY() + 5, PackAlbum.Selector.getDefaultWidth(), panel.getHeight() - 10);
    }

    protected ScrollableRenderer scrollableRenderer = new ScrollableRenderer(new LegacyScrollRenderer());
    private final boolean hasTooltip = false;

    private void renderTooltipBox(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        LegacyRenderUtil.renderPointerPanel(graphics, x, y, width, height);
        // The background path is built from the minigame's tId and the string "mgo" followed by
        // its id.
        Identifier background = Minimega.id("textures/gui/" + minigame.tId() + "/mgo" + minigame.getId() + ".png");
        boolean sd = LegacyOptions.getUIMode().isSD();
        int descriptionWidth = PackAlbum.Selector.getDefaultWidth() - 16;
        int lineHeight = sd ? 8 : 12;
        int left = x + (sd ? 5 : 8);
        int descriptionFromBottom = sd ? 52 : 78;
        int visibleLines = (height - 50 - (background == null ? 0 : descriptionFromBottom)) / lineHeight;

        // The whole texture is drawn at 145 by 72, or 95 by 47 in SD mode, near the bottom of the
        // box.
        FactoryGuiGraphics.of(graphics).blit(background, left, y + height - descriptionFromBottom, 0, 0, sd ? 95 : 145, sd ? 47 : 72, sd ? 95 : 145, sd ? 47 : 72);
    }

    public Minigame<?> getMinigame() {
        return minigame;
    }
}
