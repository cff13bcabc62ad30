// Stand-in for Minecraft's MinecraftServer: its levels, players, data packs and tick loop, without the game's simulation.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.attachment.v1.GlobalAttachmentsProvider;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.impl.attachment.sync.AttachmentSync;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.resource.v1.DataResourceLoader;
import net.fabricmc.fabric.api.resource.v1.DataResourceStore;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.core.MappedRegistry;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.network.ServerConnectionListener;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

import org.jetbrains.annotations.Nullable;

public class MinecraftServer implements DataResourceStore, GlobalAttachmentsProvider {
    private final ResourceManager resourceManager;
    private final boolean dedicated;
    private final RegistryAccess registryAccess;
    private final List<ServerLevel> levels = new ArrayList<>();
    /** 20 is the server.properties default. */
    private final PlayerList playerList = new PlayerList(this, 20);
    private final ServerConnectionListener connection = new ServerConnectionListener(this);
    private final Commands commands;
    private boolean pvp = true;
    private final Map<Key<?>, Object> dataStore = new HashMap<>();
    private final ConcurrentLinkedQueue<TickTask> tasks = new ConcurrentLinkedQueue<>();
    private int tickCount;
    private final Map<AttachmentType<?>, Object> globalAttachments = new HashMap<>();
    /** The server's own attachments; setting a synced one sends it to every player. */
    private final AttachmentTarget globalTarget = new AttachmentTarget() {
        @Override
        public Map<AttachmentType<?>, Object> fabric_attachments() {
            return globalAttachments;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <A> A setAttached(AttachmentType<A> type, A value) {
            A previous = (A) (value == null ? globalAttachments.remove(type) : globalAttachments.put(type, value));
            AttachmentSync.globalChanged(MinecraftServer.this, type);
            return previous;
        }
    };

    public MinecraftServer(ResourceManager resourceManager, boolean dedicated) {
        this.resourceManager = resourceManager;
        this.dedicated = dedicated;
        // Only these three biomes and three enchantments are registered, where Minecraft loads
        // these registries from data packs.
        MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
        for (String biome : List.of("the_void", "plains", "ocean")) biomes.register(Identifier.withDefaultNamespace(biome), new Biome());
        MappedRegistry<Enchantment> enchantments = new MappedRegistry<>(Registries.ENCHANTMENT);
        for (String enchantment : List.of("binding_curse", "vanishing_curse", "sharpness")) enchantments.register(Identifier.withDefaultNamespace(enchantment), new Enchantment());
        this.registryAccess = RegistryAccess.of(List.of(biomes, enchantments, BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM));
        // The stand-in game has no terrain: its overworld has no generator and stays empty.
        levels.add(new ServerLevel(this, Level.OVERWORLD, null));
        this.commands = new Commands(dedicated ? Commands.CommandSelection.DEDICATED : Commands.CommandSelection.INTEGRATED, new CommandBuildContext(registryAccess));
    }

    public Commands getCommands() {
        return commands;
    }

    public boolean isDedicatedServer() {
        return dedicated;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.stream().filter(level -> level.dimension().equals(dimension)).findFirst().orElse(null);
    }

    public ServerLevel overworld() {
        return levels.stream().filter(level -> level.dimension().equals(Level.OVERWORLD)).findFirst().orElse(null);
    }

    public ServerConnectionListener getConnection() {
        return connection;
    }

    public boolean isPvpAllowed() {
        return pvp;
    }

    public void setPvpAllowed(boolean pvp) {
        this.pvp = pvp;
    }

    /**
     * Returns a copy, where Minecraft returns a live view of its level map.
     */
    public Iterable<ServerLevel> getAllLevels() {
        return List.copyOf(levels);
    }

    public void addLevel(ServerLevel level) {
        levels.add(level);
    }

    public boolean removeLevel(ServerLevel level) {
        return levels.remove(level);
    }

    /**
     * Runs every data reload listener mods registered, each preparing and then applying, and waits
     * for them; then tells the reload listeners of the lifecycle events.
     */
    public void reloadResources() {
        // The reload runs synchronously on the calling thread with no pack selection, fires no
        // START_DATA_PACK_RELOAD and always reports success, unlike Minecraft's asynchronous
        // reload with Fabric's events.
        PreparableReloadListener.SharedState state = new PreparableReloadListener.SharedState(resourceManager, Map.of(DataResourceLoader.DATA_RESOURCE_STORE_KEY, this));
        for (PreparableReloadListener listener : ResourceLoader.get(PackType.SERVER_DATA).getReloaders().values()) {
            listener.reload(state, Runnable::run, Runnable::run).join();
        }
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(this, resourceManager, true);
    }

    @Override
    public AttachmentTarget globalAttachments() {
        return globalTarget;
    }

    public int getTickCount() {
        return tickCount;
    }

    public void schedule(TickTask task) {
        tasks.add(task);
    }

    /** One tick: due tasks, the end-of-tick listeners of each level, then the connections. */
    public void tickServer() {
        // Neither START_WORLD_TICK nor END_SERVER_TICK fires, and the levels do no ticking of
        // their own, unlike Minecraft with Fabric.
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        tickCount++;
        tasks.removeIf(task -> {
            if (task.getTick() > tickCount) return false;
            task.run();
            return true;
        });
        for (ServerLevel level : getAllLevels()) ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(level);
        connection.tick();
    }

    @Override
    public <T> void put(Key<T> key, T value) {
        dataStore.put(key, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        return (T) dataStore.get(key);
    }
}
