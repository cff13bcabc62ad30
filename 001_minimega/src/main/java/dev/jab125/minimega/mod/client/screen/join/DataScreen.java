/*
 * Builds a host-options screen for a minigame from an XML rule file found in the mod's data packs.
 * openCreateLobbyScreen reads the file off the main thread while the client waits, then opens the
 * screen. init parses the file into a GameMode and makes one checkbox, button or cycle button per
 * front-page config element. Widget callbacks write into trueOptions and mark the screen dirty,
 * and the next tick recomputes which widgets are active and pushes stored values back into them.
 * Create Game reads effective values through getEffective, builds MinigameData and passes it to
 * the lobby and the joiner.
 */
package dev.jab125.minimega.mod.client.screen.join;

import com.mojang.datafixers.util.Pair;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;
import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.grfui.ConfigElement;
import dev.jab125.minimega.mod.grfui.Element;
import dev.jab125.minimega.mod.grfui.GameMode;
import dev.jab125.minimega.mod.grfui.Slider;
import dev.jab125.minimega.mod.grfui.Toggle;
import dev.jab125.minimega.mod.mixin.client.CheckboxAccessor;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.MinigameData;
import dev.jab125.minimega.mod.util.controller.glide.GlideGameType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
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
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.world.level.WorldDataConfiguration;

import org.jetbrains.annotations.Nullable;
import org.xml.sax.SAXException;

public class DataScreen extends Screen {
	/**
	 * Screen shown again when this one closes.
	 */
	private final Screen screen;
	private final DataWeNeedToLoad data;
	private final Minigame<?> minigame;
	private HeaderAndFooterLayout frameLayout;
	/**
	 * Map ids chosen for the game. The same list is passed to SelectMapsScreen, so edits made
	 * there show up here, and the open button is disabled while it is empty.
	 */
	private final ArrayList<Identifier> selected;
	public Button open;
	@Nullable
	public Button selectMaps;
	public Button quit;
	/**
	 * Option values keyed by config id: Boolean for toggles and Integer for sliders. Element
	 * defaults seed it, and widget callbacks overwrite it.
	 */
	private final Map<String, ?> trueOptions = new HashMap<>();
	/**
	 * Ties each widget to the config element it was built from, for tick and getEffective. The
	 * weak keys let an entry go once its widget is no longer reachable.
	 */
	private final WeakHashMap<LayoutElement, ConfigElement<?, ?>> theThingOfBeauty = new WeakHashMap<>();
	/**
	 * Starts true so the first tick syncs every widget; tick does work only while it is set.
	 */
	boolean dirty = true;

	private DataScreen(Screen screen, DataWeNeedToLoad data, Minigame<?> minigame) {
        super(Component.translatable("minimega." + minigame.tId()));
		this.screen = screen;
		this.data = data;
		this.minigame = minigame;
		// Default maps: two for GLIDE, six for FISTFIGHT, one for TUMBLE, and "cavern" for any
		// other minigame, such as BATTLE.
		selected = minigame == Minigame.GLIDE
			? new ArrayList<>(List.of(Minimega.id("cavern"), Minimega.id("temple")))
			: minigame == Minigame.FISTFIGHT
				? new ArrayList<>(List.of(Minimega.id("bedrock_box"), Minimega.id("crimson_fortress"),
					Minimega.id("skylines"), Minimega.id("trial_chamber"),
					Minimega.id("undersea_oasis"), Minimega.id("skywars")))
				: minigame == Minigame.TUMBLE
					? new ArrayList<>(List.of(Minimega.id("basic_arena")))
					: new ArrayList<>(List.of(Minimega.id("cavern")));
	}

	public Minigame<?> getMinigame() {
		return minigame;
	}

	@Override
	public void onClose() {
		minecraft.setScreen(screen);
	}

	@Override
	protected void init() {
		super.init();
		// init runs again on resize, so old widgets and focus are dropped first. dirty is set so
		// the next tick re-syncs the new widgets from trueOptions.
		clearWidgets();
		clearFocus();
		dirty = true;
		frameLayout = new HeaderAndFooterLayout(this);
		LinearLayout linearLayout = LinearLayout.vertical().spacing(2);
		GameMode gameMode = null;
		try {
			// The XML is parsed again on every init. The cast expects a GameMode root, and any
			// parse failure surfaces as a RuntimeException.
			gameMode = (GameMode) Element.fromXML(new ByteArrayInputStream(data.data.getBytes(StandardCharsets.UTF_8)));
		} catch (ParserConfigurationException | IOException | SAXException e) {
			throw new RuntimeException(e);
		}
		for (ConfigElement<?, ?> configElement : gameMode.getHostOptions().getFrontPage().getConfigElements()) {
			// putIfAbsent keeps values already chosen, so a re-init after a resize does not reset
			// options to their defaults. Elements without a config id store nothing.
			configElement.getConfigKey().configId().ifPresent(id -> {
				((Map<String, Object>) trueOptions).putIfAbsent(configElement.getConfigKey().configId().orElseThrow(), configElement.defaultValue());
			});
			// Toggle elements become checkboxes, a grfui Button becomes the Select Maps button
			// (also kept in selectMaps), and a Slider becomes a cycle button over its values. Any
			// other element type throws.
			LayoutElement takter = switch (configElement) {
				case ConfigElement<?, ?> cfg when cfg instanceof Toggle toggle ->
					Checkbox.builder(Component.translatable("minimega.option." + toggle.getConfigKey().loc()), font)
						.onValueChange((a, b) -> {
							((Map<String, Object>) trueOptions).put(toggle.getConfigKey().configId().orElseThrow(), b);
							System.out.println(trueOptions);
							dirty();
						})
						.build();
				case ConfigElement<?, ?> cfg when cfg instanceof dev.jab125.minimega.mod.grfui.Button button ->
					selectMaps = Button.builder(Component.translatable("minimega.option." + button.getConfigKey().loc()), i -> {
						minecraft.setScreen(new SelectMapsScreen(this, selected));
					}).build();
				// With locType 1 each value gets its own key; for example, loc "x" with value 4
				// gives "minimega.option.x.4". Otherwise a single ".value" key takes the number as
				// its argument.
				case ConfigElement<?, ?> cfg when cfg instanceof Slider slider ->
					CycleButton.builder((Integer f) -> {return slider.getConfigKey().locType() == 1 ? Component.translatable("minimega.option." + slider.getConfigKey().loc() + "." + f) : Component.translatable("minimega.option." + slider.getConfigKey().loc() + ".value", f);}, slider.defaultValue())
						.withValues(slider.getValues())
						.create(Component.translatable("minimega.option." +
					slider.getConfigKey().loc()), (cycleButton, value) -> {
					((Map<String, Object>) trueOptions).put(slider.getConfigKey().configId().orElseThrow(), value);
					DataScreen.this.dirty();
				});
				default -> throw new MatchException(null, null);
			};


			((AbstractButton) takter).setWidth(200);
			// The widget is registered before the gameSize check, so a hidden gameSize widget
			// still supplies its value and active state to getEffective and tick.
			theThingOfBeauty.put(takter, configElement);
			// The game size option is hidden on very weak machines
			if (configElement.getConfigKey().configId().map(id -> id.equals("gameSize")).orElse(false)
			&& Minimega.getPower() == Minimega.Power.VERY_WEAK) {
				continue;
			}
			linearLayout.addChild(takter);
		}
		linearLayout.addChild(this.open = Button.builder(Component.translatable("minimega.createGame"), this::createGame).width(200).build());
		frameLayout.addToContents(linearLayout);
		frameLayout.addTitleHeader(Component.translatable("minimega." + minigame.tId()), font);
		frameLayout.addToFooter(this.quit = Button.builder(CommonComponents.GUI_CANCEL, b -> onClose()).width(200).build());
		// Every widget placed in the layout is also registered with the screen for input and
		// drawing.
		frameLayout.visitWidgets(this::addRenderableWidget);
		repositionElements();
	}

	private void createGame(Button b) {
		createGame(this, this::getEffective, selected, minecraft, minigame);
	}

	/**
	 * This is static so callers can supply their own value source. Options are read by fixed ids,
	 * and an unboxing cast fails on a missing or differently typed value. Only GLIDE uses
	 * gameType, an index into GlideGameType.values() (1 picks the second constant), and solo; the
	 * other three pass empty Optionals. Any other minigame throws IllegalArgumentException.
	 */
	public static void createGame(Screen screen, Function<String, ?> getEffective, List<Identifier> selected, Minecraft minecraft, Minigame<?> minigame) {
		MinigameData data;
		if (minigame == Minigame.GLIDE) {
			data = new MinigameData(selected, Minigame.GLIDE,
				(int) getEffective.apply("gameSize"),
				Optional.of((int) getEffective.apply("gameType")).map(i -> GlideGameType.values()[i]),
				Optional.of((boolean) getEffective.apply("solo")),
				(boolean) getEffective.apply("onlineGame"),
				(boolean) getEffective.apply("publicGame"));
		} else if (minigame == Minigame.FISTFIGHT) {
			data = new MinigameData(selected, Minigame.FISTFIGHT,
				(int) getEffective.apply("gameSize"),
				Optional.empty(),
				Optional.empty(),
				(boolean) getEffective.apply("onlineGame"),
				(boolean) getEffective.apply("publicGame"));
		} else if (minigame == Minigame.BATTLE) {
			data = new MinigameData(selected, Minigame.BATTLE,
				(int) getEffective.apply("gameSize"),
				Optional.empty(),
				Optional.empty(),
				(boolean) getEffective.apply("onlineGame"),
				(boolean) getEffective.apply("publicGame"));
		} else if (minigame == Minigame.TUMBLE) {
			data = new MinigameData(selected, Minigame.TUMBLE,
				(int) getEffective.apply("gameSize"),
				Optional.empty(),
				Optional.empty(),
				(boolean) getEffective.apply("onlineGame"),
				(boolean) getEffective.apply("publicGame"));
		} else
			throw new IllegalArgumentException("AAAA");
		// The lobby is created with the same data before the joiner takes over.
		MinimegaClient.createLobby(data);
		Joiner.handle(minecraft, () -> true, data, screen);
	}

	void dirty() {
		this.dirty = true;
	}

	// Disabled widgets report their option's default value instead of the chosen one
	public <T> T getEffective(String id) {
		Optional<Map.Entry<LayoutElement, ConfigElement<?, ?>>> first = this.theThingOfBeauty.entrySet().stream().filter(a -> id.equals(a.getValue().getConfigKey().configId().orElse(null))).findFirst();
		// With no widget for this id, or a widget that is not an AbstractWidget, the raw stored
		// value comes back, which may be null.
		if (first.isPresent()) {
			Map.Entry<LayoutElement, ConfigElement<?, ?>> layoutElementConfigElementEntry = first.get();
			if (layoutElementConfigElementEntry.getKey() instanceof AbstractWidget abstractWidget) {
				if (!abstractWidget.active)
					return (T) layoutElementConfigElementEntry.getValue().defaultValue();
				return (T) trueOptions.get(id);
			} else return (T) this.trueOptions.get(id);
		}
		return (T) this.trueOptions.get(id);
	}

	@Override
	public void tick() {
		super.tick();
		if (dirty) {
			for (Map.Entry<LayoutElement, ConfigElement<?, ?>> layoutElementConfigElementEntry : theThingOfBeauty.entrySet()) {
				LayoutElement takter = layoutElementConfigElementEntry.getKey();
				ConfigElement.ConfigKey configElement = layoutElementConfigElementEntry.getValue().getConfigKey();
				boolean active = true;
				if (takter instanceof AbstractWidget abstractWidget) {
					Optional<String> disableIfEnabled = configElement.disabledIfEnabled();
					Optional<String> disableIfDisabled = configElement.disabledIfDisabled();
					// The widget stays active only if the referenced option is exactly
					// Boolean.FALSE. A true, null or non-boolean value disables it; for example, a
					// widget keyed to an unset "solo" goes inactive.
					if (disableIfEnabled.isPresent()) if (!Boolean.FALSE.equals(this.getEffective(disableIfEnabled.get()))) active = false;
					// Mirror rule: the widget stays active only while the referenced option is
					// exactly Boolean.TRUE.
					if (disableIfDisabled.isPresent()) if (!Boolean.TRUE.equals(this.getEffective(disableIfDisabled.get()))) active = false;
					abstractWidget.active = active;
					if (abstractWidget instanceof CheckboxAccessor checkbox) {
						// The checkbox label is rebuilt on every pass and struck through while
						// inactive. It is set through the mixin accessor's text widget.
						var comp = Component.translatable("minimega.option." + configElement.loc());
						if (!abstractWidget.active) comp = comp.withStyle(ChatFormatting.STRIKETHROUGH);
						checkbox.getTextWidget().setMessage(comp);
					}
				}
				Optional<String> key = configElement.configId();
				// Stored values are pushed back into the widget so it matches trueOptions after a
				// re-init. Options still null are skipped.
				if (key.isPresent() && this.trueOptions.get(key.orElseThrow()) != null) {
					Setter setter = getSetter(takter);
					setter.set(this.trueOptions.get(layoutElementConfigElementEntry.getValue().getConfigKey().configId().orElseThrow()));
				}
			}
			// Cleared only after every widget has been refreshed, so one change costs one full
			// pass.
			dirty = false;
		}
	}

	public boolean hasSelectMaps() {
		return selectMaps != null;
	}

	interface Setter {
		void set(Object newValue);
	}

	/**
	 * Plain Buttons and unknown widgets get a no-op setter. The checkbox setter expects a Boolean,
	 * and the cycle button setter expects one of its values.
	 */
	private Setter getSetter(LayoutElement a) {
		return switch (a) {
			case Button button -> (Setter) v -> {};
			case CycleButton cycleButton -> (Setter) cycleButton::setValue;
			case Checkbox checkbox -> (Setter) v -> ((CheckboxAccessor) checkbox).setSelected((boolean) v);
			default -> (Setter) v -> {};
		};
	}

	/**
	 * Raw XML text of the minigame's rule file.
	 */
	record DataWeNeedToLoad(String data) {

	}

    protected void repositionElements() {
        // frameLayout stays null until the first init, and resizes can arrive before it.
        if (frameLayout != null) frameLayout.arrangeElements();
	}

	public void extractRenderState(GuiGraphicsExtractor guiGraphics, int i, int j, float f) {
		// On each frame, open is enabled only when at least one map is selected; otherwise a red
		// tooltip gives the reason. With Legacy4J installed, the button label itself shows the
		// reason.
		if (open != null) {
			open.active = !selected.isEmpty();
			open.setTooltip(open.active ? null : Tooltip.create(Component.translatable("minimega.noMapsSelected").withStyle(ChatFormatting.RED)));
			if (ModLoader.isLegacy4jInstalled()) open.setMessage(Component.translatable(open.active ? "minimega.createGame" : "minimega.noMapsSelected"));
		}
		super.extractRenderState(guiGraphics, i, j, f);
	}

	public static void openCreateLobbyScreen(Minecraft minecraft, Screen screen, Minigame<?> minigame) {
		minecraft.setScreenAndShow(new GenericMessageScreen(Component.literal("\u00e5...")));
		// A modded pack repository with the default data configuration is built so the rule file
		// is looked up across the mods' data packs.
		PackRepository packRepository = ModPackResourcesUtil.createModdedRepository();
		WorldDataConfiguration dataConfiguration = ModPackResourcesUtil.createDefaultDataConfiguration();
		WorldLoader.InitConfig loadConfig = createDefaultLoadConfig(packRepository, dataConfiguration);
		// The read runs on the common pool. For a tId of "x", the path is
		// minimega:minimega_minigames/gamerules/xconfig.xml.
		CompletableFuture<DataWeNeedToLoad> completableFuture = CompletableFuture.supplyAsync(() -> {
			Pair<WorldDataConfiguration, CloseableResourceManager> packConfigCloseableResourceManagerPair
				= loadConfig.packConfig().createResourceManager();
			CloseableResourceManager resources = packConfigCloseableResourceManagerPair.getSecond();
			// try-with-resources closes the stream and the resource manager. A missing resource
			// throws, and the failure reaches join below.
			try (resources; InputStream stream = resources.getResourceOrThrow(Identifier.parse("minimega:minimega_minigames/gamerules/%sconfig.xml".formatted(minigame.tId())))
					.open()) {
				// The bytes are decoded with the platform default charset, while init re-encodes
				// the text as UTF-8.
				return new DataWeNeedToLoad(new String(stream.readAllBytes()));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
		// managedBlock keeps running client tasks until the future is done, so join returns at
		// once or rethrows the failure.
		minecraft.managedBlock(completableFuture::isDone);
		minecraft.setScreen(new DataScreen(screen, completableFuture.join(), minigame));
	}

	private static WorldLoader.InitConfig createDefaultLoadConfig(PackRepository packRepository, WorldDataConfiguration dataConfiguration) {
		WorldLoader.PackConfig packConfig = new WorldLoader.PackConfig(packRepository, dataConfiguration, false, true);
		return new WorldLoader.InitConfig(packConfig, Commands.CommandSelection.INTEGRATED, LevelBasedPermissionSet.GAMEMASTER);
	}

}
