package dev.jab125.minimega.mod;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.siemens.ct.exi.core.exceptions.EXIException;
import com.siemens.ct.exi.core.helpers.DefaultEXIFactory;
import com.siemens.ct.exi.main.api.sax.EXISource;

import dev.jab125.minimega.call.Ok;
import dev.jab125.minimega.call.Result;
import dev.jab125.minimega.grf.TemporaryGrfStuff;
import dev.jab125.minimega.grf.element.BlockOverride;
import dev.jab125.minimega.grf.element.Element;
import dev.jab125.minimega.grf.element.ForcedBiome;
import dev.jab125.minimega.grf.element.__ROOT__;
import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;
import dev.jab125.minimega.mod.abstractions.networking.PayloadRegistry;
import dev.jab125.minimega.mod.abstractions.networking.ServerNetworking;
import dev.jab125.minimega.mod.data.BattleVariants;
import dev.jab125.minimega.mod.data.MapData;
import dev.jab125.minimega.mod.data.MapInfo;
import dev.jab125.minimega.mod.data.MapVariant;
import dev.jab125.minimega.mod.data.MinigamesResourceManager;
import dev.jab125.minimega.mod.data.NormalVariants;
import dev.jab125.minimega.mod.extension.MinecraftServerExtension;
import dev.jab125.minimega.mod.init.ModBlockEntityTypes;
import dev.jab125.minimega.mod.init.ModBlocks;
import dev.jab125.minimega.mod.init.ModSounds;
import dev.jab125.minimega.mod.extension.PrepareSpawnTaskExtension;
import dev.jab125.minimega.mod.mixin.ServerConfigurationPacketListenerImplAccessor;
import dev.jab125.minimega.mod.networking.ModNetworking;
import dev.jab125.minimega.mod.networking.payload.C2S2CMinimegaProtocolVersionPayload;
import dev.jab125.minimega.mod.networking.payload.C2SFinishedMapLoadingPayload;
import dev.jab125.minimega.mod.networking.payload.C2SJoiningChoicePayload;
import dev.jab125.minimega.mod.networking.payload.C2SPacksDownloadedPayload;
import dev.jab125.minimega.mod.networking.payload.C2SReadyPayload;
import dev.jab125.minimega.mod.networking.payload.C2SRecreationPayload;
import dev.jab125.minimega.mod.networking.payload.C2SRestartPayload;
import dev.jab125.minimega.mod.networking.payload.C2STakeAllPayload;
import dev.jab125.minimega.mod.networking.payload.C2STimerSynchronizationPayload;
import dev.jab125.minimega.mod.networking.payload.C2SVotePayload;
import dev.jab125.minimega.mod.networking.payload.MinimegaPackObj;
import dev.jab125.minimega.mod.networking.payload.S2CDownloadResourcePacksPayload;
import dev.jab125.minimega.mod.networking.payload.S2CJoiningChoicePayload;
import dev.jab125.minimega.mod.networking.payload.S2COpenDataScreenPayload;
import dev.jab125.minimega.mod.networking.payload.S2CTimerSynchronizationPayload;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.S2CPlayerInfoObj;
import dev.jab125.minimega.mod.party.MinigameParty;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.NewScreenData;
import dev.jab125.minimega.mod.util.ServiceSettings;
import dev.jab125.minimega.mod.util.controller.AbstractMinigameController;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.joindata.CreateOrJoin;
import dev.jab125.minimega.mod.util.joindata.CreateParty;
import dev.jab125.minimega.mod.util.joindata.JoinParty;
import dev.jab125.minimega.mod.util.joindata.Whatever;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;
import dev.jab125.minimega.mod.worldgen.MinigameChunkGenerator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.attachment.v1.GlobalAttachmentsProvider;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ConfigurationTask;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import xyz.nucleoid.fantasy.Fantasy;
import xyz.nucleoid.fantasy.RuntimeWorldConfig;
import xyz.nucleoid.map_templates.MapTemplate;
import xyz.nucleoid.map_templates.MapTemplateSerializer;

/**
 * The mod's common entrypoint: it registers the payloads, the map loader and the controllers'
 * ticking, and opens minigame levels.
 */
public class Minimega implements ModInitializer {
    public static final String MOD_ID = "minimega";
    public static final Logger LOGGER = LoggerFactory.getLogger("Minimega");
    /** Relays to the Discord webhook that is set up, or else to the log. */
    private static final IDiscordHandler DISCORD_HANDLER = new DiscordWebhookHandler();
    /** The version of the mod's protocol; a client that speaks another is turned away. */
    private static final int PROTOCOL_VERSION = 60501000;
    private static final ConfigurationTask.Type PROTOCOL_VERSION_TASK = new ConfigurationTask.Type(MOD_ID + ":protocol_version");
    private static final ConfigurationTask.Type JOINING_CHOICE_TASK = new ConfigurationTask.Type(MOD_ID + ":joining_choice");
    private static final ConfigurationTask.Type PACKS_TASK = new ConfigurationTask.Type(MOD_ID + ":resource_packs");
    /** The SHA-1 of each pack the pack host serves, by its address, fetched once. */
    private static final Map<String, Optional<String>> PACK_HASHES = new ConcurrentHashMap<>();
    /** Whether a player owns the singleplayer game the server runs; the client sets it, a dedicated server has no owner. */
    public static BiFunction<MinecraftServer, NameAndId, Boolean> isSingleplayerOwner = (server, nameAndId) -> false;
    /** A player's information from the matchmaking server; the client sets it, a dedicated server has none to fetch. */
    public static Function<UUID, S2CPlayerInfoObj> getPlayerInfo = uuid -> new S2CPlayerInfoObj(uuid, Optional.empty());
    /** Set to host the next singleplayer world the client joins online; cleared when it is hosted. */
    public static boolean www;

    /**
     * How many players this machine can host a game for, by its processors and the memory the game
     * may use.
     */
    public enum Power {
        VERY_WEAK(4),
        WEAK(8),
        STRONG(16);

        private final int maxPlayerCount;

        Power(int maxPlayerCount) {
            this.maxPlayerCount = maxPlayerCount;
        }

        public int maxPlayerCount() {
            return maxPlayerCount;
        }

        public boolean cannotSupport16Players() {
            return maxPlayerCount < 16;
        }
    }

    public static Power getPower() {
        Runtime runtime = Runtime.getRuntime();
        if (runtime.availableProcessors() < 2 || runtime.maxMemory() < 2L * 1024 * 1024 * 1024) return Power.VERY_WEAK;
        return runtime.availableProcessors() < 4 || runtime.maxMemory() < 4L * 1024 * 1024 * 1024 ? Power.WEAK : Power.STRONG;
    }

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        ModBlocks.init();
        ModBlockEntityTypes.init();
        ModSounds.init();
        ModNetworking.registerPayloads(PayloadRegistry.getInstance());
        TemporaryGrfStuff.init();
        ResourceLoader.get(PackType.SERVER_DATA).registerReloader(id("minigames"), new MinigamesResourceManager());
        ServerTickEvents.END_WORLD_TICK.register(level -> {
            MinigamesController.getMinigameController(level).tick();
            ((MinecraftServerExtension) level.getServer()).getLevelParty(level).ifPresent(MinigameParty::sendSlots);
        });
        ServerConfigurationConnectionEvents.CONFIGURE.register(Minimega::configure);
        ServerPlayNetworking.registerGlobalReceiver(C2SReadyPayload.TYPE, (payload, context) -> activeController(context.player()).ifPresent(controller -> controller.playerReady(context.player(), payload.ready())));
        ServerPlayNetworking.registerGlobalReceiver(C2SVotePayload.TYPE, (payload, context) -> activeController(context.player()).ifPresent(controller -> controller.playerVoted(context.player(), payload.resourceLocation())));
        ServerPlayNetworking.registerGlobalReceiver(C2SFinishedMapLoadingPayload.TYPE, (payload, context) -> activeController(context.player()).ifPresent(controller -> controller.playerLoadedIn(context.player())));
        // The client measures its clock against the time the race has run.
        ServerPlayNetworking.registerGlobalReceiver(C2STimerSynchronizationPayload.TYPE, (payload, context) -> MinigamesController.getMinigameController(context.player().level()).getControllerOpt(Minigame.GLIDE)
                .ifPresent(glide -> context.player().connection.send(ServerNetworking.getInstance().play(new S2CTimerSynchronizationPayload(payload.number(), glide.getDuration(), MinimegaClientMethods.leaderboardsCounted.getAsBoolean())))));
        // Take-all: where the minigame allows it, every stack of the open chest goes to the player's inventory.
        ServerPlayNetworking.registerGlobalReceiver(C2STakeAllPayload.TYPE, (payload, context) -> {
            if (!MinigamesController.getMinigameController(context.player().level()).minigameAbilities().takeAll || !(context.player().containerMenu instanceof ChestMenu chest)) return;
            Container container = chest.getContainer();
            for (int slot = 0; slot < container.getContainerSize(); slot++) {
                ItemStack stack = container.getItem(slot);
                if (!stack.isEmpty() && context.player().getInventory().add(stack)) container.setItem(slot, stack.isEmpty() ? ItemStack.EMPTY : stack);
            }
        });
        ServerPlayNetworking.registerGlobalReceiver(C2SRestartPayload.TYPE, (payload, context) -> MinigamesController.getMinigameController(context.player().level()).getControllerOpt(Minigame.GLIDE)
                .ifPresent(glide -> glide.restartCheckpoint(context.player(), payload.fromStart())));
        // A lobby's player recreates it for another minigame: the host options of that minigame
        // open, and their Create moves the party to a new lobby with the data chosen.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            LiteralArgumentBuilder<CommandSourceStack> recreate = Commands.literal("recreate");
            for (Minigame<?> minigame : Minigame.iterable()) {
                if (minigame.isActualMinigame()) recreate.then(Commands.literal(minigame.tId()).executes(context -> openHostOptions(context.getSource(), minigame)));
            }
            dispatcher.register(recreate);
        });
        ServerPlayNetworking.registerGlobalReceiver(C2SRecreationPayload.TYPE, (payload, context) -> {
            ServerLevel level = context.player().level();
            if (!MinigamesController.getMinigameController(level).isLobby()) return;
            ((MinecraftServerExtension) level.getServer()).getLevelParty(level).ifPresent(party -> {
                party.resize(payload.data().maxPlayers());
                party.transferToLevel(createLobbyWithMinigame(level.getServer(), payload.data()));
            });
        });
        // Every player's client keeps the list of the maps the server offers.
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resourceManager, success) -> ((GlobalAttachmentsProvider) server).globalAttachments()
                .setAttached(MapInfo.ATTACHMENT_TYPE, server.getOrThrow(MinigamesResourceManager.RESOURCE_STORE_KEY).stream().map(MapData::mapInfo).toList()));
        if (ModLoader.getInstance().isModLoaded("server-replay")) {
            new ServerReplayMethodsImpl();
        }
    }

    /**
     * Sends a lobby's player the host options of the minigame, from the server's data.
     */
    private static int openHostOptions(CommandSourceStack source, Minigame<?> minigame) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        if (!MinigamesController.getMinigameController(player.level()).isLobby()) {
            source.sendFailure(Component.literal("Only a lobby can be recreated."));
            return 0;
        }
        Result<NewScreenData, IOException> data = NewScreenData.getScreenData(minigame, source.getServer().getResourceManager());
        if (!(data instanceof Ok<NewScreenData, IOException>(NewScreenData options))) {
            source.sendFailure(Component.literal("The host options of " + minigame.getName() + " could not be read."));
            return 0;
        }
        player.connection.send(ServerNetworking.getInstance().play(new S2COpenDataScreenPayload(options, minigame)));
        return 1;
    }

    /**
     * Each joining client is asked for its protocol version, then for its joining choice, which
     * the spawn task keeps to route the player. The answers are taken on that connection only.
     */
    private static void configure(ServerConfigurationPacketListenerImpl listener, MinecraftServer server) {
        ServerConfigurationNetworking.registerReceiver(listener, C2S2CMinimegaProtocolVersionPayload.TYPE, (payload, context) -> {
            if (payload.version() != PROTOCOL_VERSION) {
                context.networkHandler().disconnect(Component.literal("Minimega version mismatch! The server speaks protocol " + PROTOCOL_VERSION + ", your client " + payload.version() + "."));
                return;
            }
            context.networkHandler().completeTask(PROTOCOL_VERSION_TASK);
        });
        ServerConfigurationNetworking.registerReceiver(listener, C2SJoiningChoicePayload.TYPE, (payload, context) -> {
            // Whatever travels as a public join of LOBBY, which no screen offers, and is read back as Whatever.
            CreateOrJoin choice = switch (C2SJoiningChoicePayload.validate(payload).joinType()) {
                case CREATE -> new CreateParty(payload.getData());
                case PUBLIC -> payload.getData() == Minigame.LOBBY ? new Whatever() : new JoinParty(payload.getData());
                case FRIEND -> payload.<C2SJoiningChoicePayload.FriendData>getData();
            };
            ((PrepareSpawnTaskExtension) ((ServerConfigurationPacketListenerImplAccessor) context.networkHandler()).getPrepareSpawnTask()).mm$setMinigameData(choice);
            context.networkHandler().completeTask(JOINING_CHOICE_TASK);
        });
        listener.addTask(new PayloadTask(PROTOCOL_VERSION_TASK, new C2S2CMinimegaProtocolVersionPayload(PROTOCOL_VERSION)));
        listener.addTask(new PayloadTask(JOINING_CHOICE_TASK, new S2CJoiningChoicePayload()));
        // The packs of the themed maps, which the client downloads before it plays.
        List<MinimegaPackObj> packs = announcedPacks(server);
        if (!packs.isEmpty()) {
            ServerConfigurationNetworking.registerReceiver(listener, C2SPacksDownloadedPayload.TYPE, (payload, context) -> context.networkHandler().completeTask(PACKS_TASK));
            listener.addTask(new PayloadTask(PACKS_TASK, new S2CDownloadResourcePacksPayload(packs)));
        }
    }

    /**
     * The packs the server's loaded maps name, none while no pack host is set
     * (ServiceSettings.PACK_HOST). A pack's address is the host's base address with the pack's id,
     * "namespace/path.zip"; its hash is the SHA-1 of what the host serves there, fetched the first
     * time. A pack that cannot be fetched is left out.
     */
    private static List<MinimegaPackObj> announcedPacks(MinecraftServer server) {
        Optional<String> host = ServiceSettings.get(ServiceSettings.PACK_HOST);
        if (host.isEmpty()) return List.of();
        URI base = URI.create(host.get().endsWith("/") ? host.get() : host.get() + "/");
        return server.getOrThrow(MinigamesResourceManager.RESOURCE_STORE_KEY).stream().flatMap(map -> map.mapInfo().actualResourcePack().stream()).distinct().flatMap(id -> {
            String url = base.resolve(id.getNamespace() + "/" + id.getPath() + ".zip").toString();
            return PACK_HASHES.computeIfAbsent(url, Minimega::sha1Of).map(hash -> new MinimegaPackObj(id, url, hash)).stream();
        }).toList();
    }

    private static Optional<String> sha1Of(String url) {
        try (InputStream in = URI.create(url).toURL().openStream()) {
            return Optional.of(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(in.readAllBytes())));
        } catch (IOException | NoSuchAlgorithmException e) {
            LOGGER.error("Failed to fetch the resource pack {}", url, e);
            return Optional.empty();
        }
    }

    /**
     * A configuration task that sends the client one payload; the receiver of its answer completes
     * it.
     */
    private record PayloadTask(ConfigurationTask.Type type, CustomPacketPayload payload) implements ConfigurationTask {
        @Override
        public void start(Consumer<Packet<?>> sender) {
            sender.accept(ServerNetworking.getInstance().configuration(payload));
        }
    }

    private static Optional<? extends AbstractMinigameController<?>> activeController(ServerPlayer player) {
        MinigamesController controller = MinigamesController.getMinigameController(player.level());
        return controller.getControllerOpt(controller.getActiveMinigame());
    }

    /**
     * A dedicated server lets every player choose a game; a game hosted from a client lets only
     * its owner choose, and everyone else joins a game there is.
     */
    public static boolean shouldAcceptChoices(MinecraftServer server, GameProfile profile) {
        return server.isDedicatedServer() || isSingleplayerOwner.apply(server, new NameAndId(profile.id(), profile.name()));
    }

    /**
     * Asks for the server to be hosted online at its owner's next join.
     */
    public static void scheduleWWW() {
        www = true;
    }

    public static IDiscordHandler getDiscordHandler() {
        return DISCORD_HANDLER;
    }

    /**
     * A dedicated server, or a world a client made for a game (the game's data set on its
     * server before its owner joins) or hosts online, runs minigames.
     */
    public static boolean isMinigameServer(MinecraftServer server) {
        return server.isDedicatedServer() || ((MinecraftServerExtension) server).mm$p2p() || ((MinecraftServerExtension) server).mm$getData() != null;
    }

    /**
     * Reads a rule file, XML or EXI, into its element tree.
     */
    public static __ROOT__ getGrf(Resource resource) throws IOException, SAXException, ParserConfigurationException, TransformerException, EXIException {
        byte[] bytes;
        try (InputStream in = resource.open()) {
            bytes = in.readAllBytes();
        }
        Document document;
        String text = new String(bytes, StandardCharsets.UTF_8).strip();
        if (text.startsWith("<") || text.startsWith("\uFEFF<")) {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
        } else {
            DOMResult result = new DOMResult();
            EXISource source = new EXISource(DefaultEXIFactory.newInstance());
            source.setInputSource(new InputSource(new ByteArrayInputStream(bytes)));
            TransformerFactory.newInstance().newTransformer().transform(source, result);
            document = (Document) result.getNode();
        }
        return (__ROOT__) Element.fromXML(document.getDocumentElement());
    }

    /**
     * Opens a new level from the lobby map, with a lobby for data's minigame in it.
     */
    public static ServerLevel createLobbyWithMinigame(MinecraftServer server, MinigameData data) {
        return openLevel(server, Minigame.LOBBY, id("lobby"), data).controller.getLevel();
    }

    /**
     * Opens a new level from the map mapId of data's minigame, and hands back its controller. A
     * Battle map id ends in the size to open: "_small", "_large" or "_huge".
     */
    public static AbstractMinigameController<?> openMap(MinecraftServer server, Identifier mapId, MinigameData data) {
        return openLevel(server, data.minigame(), mapId, data);
    }

    private static <T extends AbstractMinigameController<?>> T openLevel(MinecraftServer server, Minigame<T> minigame, Identifier mapId, MinigameData data) {
        MapVariant variant = findMap(server, minigame, mapId);
        __ROOT__ rules = variant.gameRules();
        MapTemplate template;
        try (InputStream in = variant.map().open()) {
            template = MapTemplateSerializer.loadFrom(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Identifier biome = rules.getLevelRules().getFirstOfFlat(ForcedBiome.class).map(forcedBiome -> Identifier.parse(forcedBiome.biome)).orElse(Identifier.withDefaultNamespace("the_void"));
        List<BlockOverride> overrides = rules.getLevelRules().flatStreamOf(BlockOverride.class).toList();
        MinigameChunkGenerator generator = new MinigameChunkGenerator(server.registryAccess(), template, biome, false, overrides);
        ServerLevel level = Fantasy.get(server).openTemporaryWorld(new RuntimeWorldConfig().setGenerator(generator)).asWorld();
        return MinigamesController.getMinigameController(level).setup(minigame, data, rules, mapId.withPrefix(minigame.tId() + "/"));
    }

    private static MapVariant findMap(MinecraftServer server, Minigame<?> minigame, Identifier mapId) {
        boolean battle = minigame == Minigame.BATTLE;
        Identifier baseId = battle ? mapId.withPath(path -> path.substring(0, path.lastIndexOf('_'))) : mapId;
        MapData map = server.getOrThrow(MinigamesResourceManager.RESOURCE_STORE_KEY).stream()
                .filter(data -> data.mapInfo().minigame() == minigame && data.mapInfo().id().equals(baseId))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("No " + minigame + " map " + mapId));
        return switch (map.mapFile()) {
            case NormalVariants(var variant) -> variant;
            case BattleVariants(var small, var large, var huge) -> switch (mapId.getPath().substring(mapId.getPath().lastIndexOf('_') + 1)) {
                case "small" -> small;
                case "huge" -> huge;
                default -> large;
            };
        };
    }
}
