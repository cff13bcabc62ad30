// Stand-in for Minecraft's Minecraft: the client: its player, level, screen, options and managers, a task queue run each tick, and the tick that fires the client events.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.debug.DebugScreenEntryList;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.server.DownloadedPackSource;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.MusicInfo;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.PackType;
import net.minecraft.client.tutorial.Tutorial;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ReloadInstance;
import net.minecraft.sounds.Musics;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static Minecraft instance;

    @Nullable public LocalPlayer player;
    @Nullable public ClientLevel level;
    @Nullable public Screen screen;
    @Nullable public MultiPlayerGameMode gameMode;
    public final Options options = new Options();
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final DebugScreenEntryList debugEntries = new DebugScreenEntryList();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final LevelRenderer levelRenderer = new LevelRenderer(this);
    private final Window window = new Window(427, 240);
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager(this);
    private final ToastManager toastManager = new ToastManager();
    private final DownloadedPackSource downloadedPackSource = new DownloadedPackSource(this::reloadResourcePacks);
    private final BlockModelResolver blockModelResolver = new BlockModelResolver();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Tutorial tutorial = new Tutorial();
    private final TextureManager textureManager = new TextureManager();
    private final PackRepository resourcePackRepository = new PackRepository(List.of(new Pack("vanilla", null)));
    private final Thread gameThread = Thread.currentThread();
    @Nullable private Overlay overlay;
    @Nullable private IntegratedServer singleplayerServer;
    private boolean pause;

    /** The first client made is the game's (getInstance); later ones are other players' clients in the same process. */
    public Minecraft() {
        if (instance == null) instance = this;
    }

    /**
     * The player of the launch arguments --username and --uuid (32 hex digits); without a uuid,
     * the offline id of the name, and without a name "Player".
     */
    public User getUser() {
        String[] arguments = FabricLoader.getInstance().getLaunchArguments(false);
        String name = "Player";
        String uuid = null;
        for (int i = 0; i + 1 < arguments.length; i++) {
            if (arguments[i].equals("--username")) name = arguments[i + 1];
            if (arguments[i].equals("--uuid")) uuid = arguments[i + 1];
        }
        UUID id = uuid == null ? UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8))
                : UUID.fromString(uuid.replaceFirst("(\\p{XDigit}{8})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}+)", "$1-$2-$3-$4-$5"));
        return new User(name, id);
    }

    public WorldOpenFlows createWorldOpenFlows() {
        return new WorldOpenFlows(this);
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    /** The resource packs: only the game's own, which the stand-in ships no files of. */
    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Runs the task now on the game thread, otherwise at the start of the next tick. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == gameThread) task.run();
        else schedule(task);
    }

    /** Runs the task at the start of the next tick. */
    public synchronized void schedule(Runnable task) {
        tasks.add(task);
    }

    /** One client tick: the queued tasks, the singleplayer server's tick, the keys, the screen and the music, between the tick events. */
    public void tick() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        Runnable task;
        while ((task = pollTask()) != null) task.run();
        if (singleplayerServer != null) singleplayerServer.tickServer();
        if (level != null) level.tick();
        if (screen != null) screen.tick();
        else if (player != null) handleKeybinds();
        musicManager.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    private synchronized Runnable pollTask() {
        return tasks.poll();
    }

    /** Takes the keys' clicks; the stand-in has no inventory screen, drops nothing and swaps no hands. */
    private void handleKeybinds() {
        while (options.keyInventory.consumeClick()) {
        }
        while (options.keyDrop.consumeClick()) {
        }
        while (options.keySwapOffhand.consumeClick()) {
        }
    }

    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
            ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** Sets the screen and draws a frame of it at once. */
    public void setScreenAndShow(Screen screen) {
        setScreen(screen);
        screen.renderWithTooltip(new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight()), 0, 0, 0);
    }

    /** Runs queued tasks on the game thread until the condition holds. */
    public void managedBlock(BooleanSupplier condition) {
        while (!condition.getAsBoolean()) {
            Runnable task = pollTask();
            if (task != null) task.run();
            else Thread.onSpinWait();
        }
    }

    /** Enters the level behind a loading screen that leaves once the connection's tracker reports it ready, or leaves it with null. */
    public void setLevel(@Nullable ClientLevel level) {
        this.level = level;
        updateScreenAndTick(level == null ? null : new LevelLoadingScreen(getConnection().getLevelLoadTracker()));
    }

    /** Leaves the level and the connection, showing the screen. */
    public void disconnect(Screen nextScreen) {
        player = null;
        gameMode = null;
        level = null;
        setScreen(nextScreen);
    }

    private void updateScreenAndTick(@Nullable Screen screen) {
        setScreen(screen);
        if (screen != null) screen.tick();
    }

    /** The music for where the player is: none out of a level, the game's own in one. */
    public MusicInfo getSituationalMusic() {
        if (player != null) {
            Level level = player.level();
            return new MusicInfo(level.isClientSide() ? Musics.GAME : Musics.MENU);
        }
        return new MusicInfo(Musics.MENU);
    }

    @Nullable
    public Entity getCameraEntity() {
        return player;
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public boolean isPaused() {
        return pause;
    }

    public void pauseGame(boolean pause) {
        this.pause = pause;
    }

    @Nullable
    public Overlay getOverlay() {
        return overlay;
    }

    public void setOverlay(@Nullable Overlay overlay) {
        this.overlay = overlay;
    }

    /** Reloads the client's resources behind a loading overlay: the asset reload listeners mods registered read the mods' assets, at once. */
    public void reloadResourcePacks() {
        List<Path> packs = FabricLoader.getInstance().getAllMods().stream().flatMap(mod -> mod.getRootPaths().stream()).toList();
        PreparableReloadListener.SharedState state = new PreparableReloadListener.SharedState(new MultiPackResourceManager(PackType.CLIENT_RESOURCES, packs), Map.of());
        for (PreparableReloadListener listener : ResourceLoader.get(PackType.CLIENT_RESOURCES).getReloaders().values()) {
            listener.reload(state, Runnable::run, Runnable::run).join();
        }
        setOverlay(new LoadingOverlay(this, new ReloadInstance() {
            @Override
            public float getActualProgress() {
                return 1.0F;
            }

            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public void checkExceptions() {
            }
        }, error -> {
        }, true));
    }

    /** One frame: the level and the HUD, then the overlay if there is one, otherwise the screen. */
    public void renderFrame(DeltaTracker deltaTracker) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        if (level != null) {
            levelRenderer.renderLevel(deltaTracker);
            gui.render(graphics, deltaTracker);
        }
        if (overlay != null) overlay.render(graphics, 0, 0, partialTick);
        else if (screen != null) screen.renderWithTooltip(graphics, 0, 0, partialTick);
    }

    /** Enters a singleplayer world: its server runs in this client (the real game loads one through its world-open flows). */
    public void setSingleplayerServer(@Nullable IntegratedServer singleplayerServer) {
        this.singleplayerServer = singleplayerServer;
        if (singleplayerServer == null) return;
        // The server starts as the game's server thread does: the start event, then its level loads.
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(singleplayerServer);
        singleplayerServer.initServer();
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    @Nullable
    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public Window getWindow() {
        return window;
    }

    public Tutorial getTutorial() {
        return tutorial;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    public ToastManager getToastManager() {
        return toastManager;
    }

    public DownloadedPackSource getDownloadedPackSource() {
        return downloadedPackSource;
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }
}
