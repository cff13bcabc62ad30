/*
 * Sets up the client side of a minigame mod and keeps the client state that later connections and
 * server ticks read. onInitializeClient prepares a config folder and reads an optional manual port
 * mapping, then registers client commands, block render settings, a multiplayer-menu button and
 * receivers for configuration-phase and play-phase payloads. A join choice picked through
 * createLobby, joinPublic or joinFriend is stored statically and sent once when the server asks
 * for it. Pack descriptions received during configuration are cached, used again on map
 * transitions, and dropped on disconnect. When the static matchmaking client is usable, hosted
 * servers advertise or withdraw their lobby on a tick schedule and withdraw it when stopping.
 */
package dev.jab125.minimega.client;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.JsonOps;

import dev.jab125.minimega.Minimega;
import dev.jab125.minimega.abstractions.modloader.ModLoader;
import dev.jab125.minimega.abstractions.networking.ClientNetworking;
import dev.jab125.minimega.client.block.entity.renderer.BeaconBeamBlockEntityRenderer;
import dev.jab125.minimega.client.block.entity.renderer.SpeedBoostBlockEntityRenderer;
import dev.jab125.minimega.client.screen.LinkScreen;
import dev.jab125.minimega.client.screen.MapTransitionScreen;
import dev.jab125.minimega.client.screen.join.MinigamesLandingScreen;
import dev.jab125.minimega.extension.EntityExtension;
import dev.jab125.minimega.extension.MinecraftExtension;
import dev.jab125.minimega.extension.MinecraftServerExtension;
import dev.jab125.minimega.extension.PlayerExtension;
import dev.jab125.minimega.extension.ServerPackManagerExtension;
import dev.jab125.minimega.init.ModBlockEntityTypes;
import dev.jab125.minimega.init.ModBlocks;
import dev.jab125.minimega.init.ModSounds;
import dev.jab125.minimega.mixin.client.DownloadedPackSourceAccessor;
import dev.jab125.minimega.networking.C2S2CMinimegaProtocolVersionPayload;
import dev.jab125.minimega.networking.C2SJoiningChoicePayload;
import dev.jab125.minimega.networking.C2SLinkScreenClosedPayload;
import dev.jab125.minimega.networking.C2SPacksDownloadedPayload;
import dev.jab125.minimega.networking.C2SReadyPayload;
import dev.jab125.minimega.networking.MinimegaPackObj;
import dev.jab125.minimega.networking.S2CColorIdPayload;
import dev.jab125.minimega.networking.S2CDisplayTextPayload;
import dev.jab125.minimega.networking.S2CDownloadResourcePacksPayload;
import dev.jab125.minimega.networking.S2CJoiningChoicePayload;
import dev.jab125.minimega.networking.S2CLinkPayload;
import dev.jab125.minimega.networking.S2CLinkScreenUpdatePayload;
import dev.jab125.minimega.networking.S2CMapTransitionStartPayload;
import dev.jab125.minimega.networking.S2CStatusPayload;
import dev.jab125.minimega.p2p.Player2Player;
import dev.jab125.minimega.p2p.matchmaking.MatchmakingClient;
import dev.jab125.minimega.p2p.matchmaking.obj.LobbiesObj;
import dev.jab125.minimega.p2p.matchmaking.obj.S2CPlayerInfoObj;
import dev.jab125.minimega.p2p.upnp.UPnP;
import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.MinigameData;
import dev.jab125.minimega.util.controller.MinigamesController;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1066;
import net.minecraft.class_1109;
import net.minecraft.class_1132;
import net.minecraft.class_124;
import net.minecraft.class_155;
import net.minecraft.class_1920;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_322;
import net.minecraft.class_4185;
import net.minecraft.class_425;
import net.minecraft.class_437;
import net.minecraft.class_500;
import net.minecraft.class_5616;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public class MinimegaClient {

    public static boolean ignoreLighting = false;
    /**
     * The pending join choice, or null when none is pending. Left holds lobby data for creating a
     * lobby, right-left a minigame for a public join, and right-right friend data. The
     * S2CJoiningChoicePayload receiver sends it and then clears it, so each choice serves a single
     * connection.
     */
    public static Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> toServeToServer = null;
    /**
     * Both ports stay null unless noforwarding.txt is parsed without error in onInitializeClient;
     * both are assigned together, after both parse.
     */
    public static @Nullable Integer internalPort = null;
    public static @Nullable Integer externalPort = null;

    /**
     * Counts only server ticks on which mm$p2p() is true; the advertise and token-refresh
     * schedules in p2pstuff are multiples of it.
     */
    private int tick;
    /**
     * Set to null by p2pstuff when the client reports it is not playable. Every static helper
     * below checks hasMatchmakingClient before using it.
     */
    static MatchmakingClient matchmakingClient = MatchmakingClient.create();

    private static boolean outdated = false;
    /**
     * Remaining withdrawals allowed after the lobby stops being joinable. Each successful
     * advertise resets it to 2, so at most two pullServer calls follow each period of advertising.
     */
    int serverUp = 2;

    public static void createLobby(MinigameData minigameData) {
        toServeToServer = Either.left(minigameData);
    }

    public static void joinPublic(Minigame<?> minigame) {
        toServeToServer = Either.right(Either.left(minigame));
    }

    public static void joinFriend(C2SJoiningChoicePayload.FriendData friendData) {
        toServeToServer = Either.right(Either.right(friendData));
    }

    /**
     * Falls back to Minigame.NONE when class_310.method_1551().field_1687 is null, so callers such
     * as the ready command can compare without a null check.
     */
    public static Minigame<?> getMinigame() {
        class_638 level = class_310.method_1551().field_1687;
        if (level == null) {
            return Minigame.NONE;
        }
        return MinigamesController.getMinigameController(level).getActiveMinigame();
    }

    public static boolean isOutdated() {
        return outdated;
    }
    
    /**
     * Returns false without a network call when there is no matchmaking client; otherwise returns
     * refreshToken(true).
     */
    public static boolean token() {
    	if (hasMatchmakingClient()) {
            return matchmakingClient.refreshToken(true);
        }
    	return false;
    }
    
    /**
     * Installed as Minimega.getPlayerInfo in onInitializeClient. It returns null, and prints a
     * console line, when there is no matchmaking client.
     */
    public static S2CPlayerInfoObj fromC2S(UUID uuid) {
    	if (hasMatchmakingClient()) {
    		return matchmakingClient.getPlayerInfoNullable(uuid);
    	}
    	System.out.println("No matchmakking client!");
    	return null;
    }
    
    /**
     * With no level, this returns a new MinigamesController that nothing in this class keeps, so
     * changes made to it are not seen by later calls.
     */
    public static MinigamesController getController() {
    	class_638 level = class_310.method_1551().field_1687;
        if (level == null) {
            return new MinigamesController();
        }
        return MinigamesController.getMinigameController(level);
    }
    
    public void onInitializeClient() {
    	
        // try to create README.md
    	Path minimegaDir = ModLoader.getInstance().getConfigDir().resolve("minimega");
    	// mkdirs creates any missing parent folders and does nothing if the folder already exists,
    	// so the README and noforwarding.txt paths below have a parent.
    	minimegaDir.toFile().mkdirs();
    	Path readme = minimegaDir.resolve("README.md");
    	// The README is written only when absent, so a user's edits survive restarts. Deleting it
    	// regenerates it on the next start.
    	if (!readme.toFile().exists()) {
    		try {
        		String readmeText = """
            			# README
            			(This file was last updated for Minimega 0.0.1-alpha.16. If you want to regenerate this file, delete it and restart the game.)
            			### If you can't use UPnP
            			If you cannot use UPnP for whatever reasons you may have, you can manually forward a port in your router.
            			
            			To let Minimega be aware that you intend to manually forward a port, create a file in this directory called `noforwarding.txt`.
            			
            			In that file, put 2 ports in this format:
            			```txt
            			<internal-port>:<external-port>
            			```
            			
            			For example, with an internal port of 25400 and an external port of 25694:
            			```txt
            			25400:25694
            			```""";
        		Files.writeString(readme, readmeText);
        	} catch (Throwable t) {
        		Minimega.LOGGER.error("Failed to create README.md", t);
        	}
    	}
    	
    	// try to read noforwarding.txt
        Path noForwarding = minimegaDir.resolve("noforwarding.txt");
        // A missing file leaves both ports null. A directory with that name also fails isFile and
        // is skipped.
        if (noForwarding.toFile().isFile()) { // if the file exists
        	try {
            	// read file, strip and remove newlines for compatibility
        		String content = Files.readString(noForwarding).strip().replaceAll("\r\n", "").replaceAll("\n", "");
        		
        		// expected content: <internal port>:<external port>
        		String[] split = content.split(":");
        		
        		// Split drops trailing empty parts, so "25400:25694:" still gives two parts.
        		// "25400" alone gives one part and throws here; the catch below logs it and leaves
        		// both ports null.
        		if (split.length != 2)
        			throw new IllegalArgumentException("2 integers are needed in noforwarding.txt!");
        		
        		// Example: "25400:25694\n" becomes "25400:25694" after strip, then internal 25400
        		// and external 25694. A non-numeric part throws NumberFormatException before
        		// either static field is assigned.
        		int internal = Integer.parseInt(split[0]);
        		int external = Integer.parseInt(split[1]);
        		
        		internalPort = internal;
        		externalPort = external;
        		
        		Minimega.LOGGER.info("Manually set ports.");
            } catch (Throwable e) {
            	Minimega.LOGGER.error("Failed to read manual ports!", e);
            }
        }
        // Unlike the README and port steps, a failure here is rethrown wrapped in a
        // RuntimeException, which ends onInitializeClient before anything below it is registered.
        try {
			MatchmakingClient.sslsetup();
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
        
        // The result is true only when the server is a class_1132 and method_19466 accepts the
        // profile; any other server type gives false.
        Minimega.isSingleplayerOwner = (server, profile) -> server instanceof class_1132 server1 && server1.method_19466(profile);
        Minimega.getPlayerInfo = MinimegaClient::fromC2S;

        UPnP.waitInit();
    	
        // Each command returns 0 whether or not it did anything, and each writes its result as
        // feedback to the command source.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, context) -> {
            LiteralArgumentBuilder<FabricClientCommandSource> crevorCommand = ClientCommandManager
                    .literal("crevor")
                    .executes(ctx -> {
                        Minigame<?> activeMinigame = MinigamesController.getMinigameController(ctx.getSource().getWorld()).getActiveMinigame();
                        ctx.getSource().sendFeedback(class_2561.method_43470("" + activeMinigame));
                        return 0;
                    });
            LiteralArgumentBuilder<FabricClientCommandSource> celxCommand = ClientCommandManager
                    .literal("celx")
                    .executes(ctx -> {
                        MinigamesController minigameController = MinigamesController.getMinigameController(ctx.getSource().getWorld());
                        minigameController.getActiveMinigame();
                        // Reads the Glide minigame's finish-line box from this world's controller,
                        // whatever minigame is active, and prints its toString.
                        class_238 aabb = minigameController.getController(Minigame.GLIDE).getFinishLine();
                        ctx.getSource().sendFeedback(class_2561.method_43470("" + aabb));
                        return 0;
                    });
            LiteralArgumentBuilder<FabricClientCommandSource> crelkCommand = ClientCommandManager
                    .literal("crelk")
                    .executes(ctx -> {
                        MinigamesController minigameController = MinigamesController.getMinigameController(ctx.getSource().getWorld());
                        // Errors from encoding are logged, and a partial result is still used.
                        // orElseThrow fails the command only when encoding produced nothing at
                        // all.
                        JsonElement jsonElement = MinigamesController.CODEC.encodeStart(JsonOps.INSTANCE, minigameController).resultOrPartial(Minimega.LOGGER::error).orElseThrow();
                        ctx.getSource().sendFeedback(class_2561.method_43470(new GsonBuilder().setPrettyPrinting().create().toJson(jsonElement)));
                        return 0;
                    });
            LiteralArgumentBuilder<FabricClientCommandSource> readyCommand = ClientCommandManager
                    .literal("ready")
                    .executes(ctx -> {
                        // Outside the lobby the command does nothing, not even feedback.
                        if (getMinigame() != Minigame.LOBBY) return 0;
                        ctx.getSource().sendFeedback(class_2561.method_43470("Ready: " + ((MinecraftExtension)ctx.getSource().getClient()).mm$isReady()));
                        return 0;
                    })
                    .then(ClientCommandManager.argument("is-ready", BoolArgumentType.bool())
                            .executes(ctx -> {
                                if (getMinigame() != Minigame.LOBBY) return 0;
                                boolean bool = BoolArgumentType.getBool(ctx, "is-ready");
                                // The server is told first and the local flag updated after, so
                                // the echoed state below reflects the value just sent.
                                ctx.getSource().getClient().method_1562().method_52787(ClientNetworking.getInstance().play(new C2SReadyPayload(bool)));
                                ((MinecraftExtension)ctx.getSource().getClient()).mm$ready(bool);
                                ctx.getSource().sendFeedback(class_2561.method_43470("Ready: " +((MinecraftExtension)ctx.getSource().getClient()).mm$isReady()));
                                return 0;
                            })
                    );
            dispatcher.register(crevorCommand);
            dispatcher.register(celxCommand);
            dispatcher.register(crelkCommand);
            dispatcher.register(readyCommand);
        });
        // Six blocks share one render layer and the beacon beam gets a different one; render
        // layers must be assigned at init, before the blocks are drawn.
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23583(), ModBlocks.DIAMOND_RING_BLOCK, ModBlocks.GOLD_RING_BLOCK, ModBlocks.EMERALD_RING_BLOCK);
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23583(), ModBlocks.BOOSTER_VISUALIZER, ModBlocks.QBOOSTER_VISUALIZER, ModBlocks.THERMAL_VISUALIZER);
        BlockRenderLayerMap.INSTANCE.putBlock(ModBlocks.BEACON_BEAM, class_1921.method_23581());
        class_5616.method_32144(ModBlockEntityTypes.SPEED_BOOST, SpeedBoostBlockEntityRenderer::new);
        class_5616.method_32144(ModBlockEntityTypes.BEACON_BEAM, BeaconBeamBlockEntityRenderer::new);
        // Registered only for the two booster visualizers, so the final return 0 is reached only
        // for a state that is neither of them. tintIndex, level and pos do not affect the color.
        ColorProviderRegistry.BLOCK.register(new class_322() {
            @Override
            public int getColor(class_2680 state, @Nullable class_1920 level, @Nullable class_2338 pos, int tintIndex) {
                if (state.method_26204() == ModBlocks.QBOOSTER_VISUALIZER) return 0xFF8500;
                else if (state.method_26204() == ModBlocks.BOOSTER_VISUALIZER) return 0xFFD200;
                return 0;
            }
        }, ModBlocks.BOOSTER_VISUALIZER, ModBlocks.QBOOSTER_VISUALIZER);
        // Runs after every screen initializes but adds the button only to class_500 screens. The
        // button sits at 0,0 with width 100 and opens the landing screen with the current screen
        // as its parent.
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (screen instanceof class_500 joinMultiplayerScreen) {
                Screens.getButtons(joinMultiplayerScreen).add(class_4185.method_46430(class_2561.method_43471("minimega.menu.minigames"), button -> {
                    client.method_1507(MinigamesLandingScreen.createMinigamesLandingScreen(screen));
                }).method_46433(0, 0).method_46432(100).method_46431());
            }
        });
        HudRenderCallback.EVENT.register((draw, deltaTracker) -> {});
    	
    	// Maps a pack id to the pack description from the configuration phase. It is filled by the
    	// S2CDownloadResourcePacksPayload receiver, read by the map transition receiver, and
    	// cleared on disconnect, so entries last only for one connection.
    	Map<class_2960, MinimegaPackObj> cache = new HashMap<>();
    	ClientPlayNetworking.registerGlobalReceiver(S2CColorIdPayload.TYPE, (payload, context) -> {
            int id = payload.id();
            ((EntityExtension) context.player()).mm$setColorId(id);
        });
        ClientPlayNetworking.registerGlobalReceiver(S2CDisplayTextPayload.TYPE, (payload, context) -> {
            class_2561 component = payload.component();
            // With the "legacy" mod loaded, text goes to Legacy4JClientMethods.displayText;
            // otherwise method_7353 is called with true.
            if (ModLoader.getInstance().isModLoaded("legacy")) {
                Legacy4JClientMethods.displayText.accept(payload.component(), context);
            }else{
                context.player().method_7353(component, true);
            }
        });
        ClientPlayNetworking.registerGlobalReceiver(S2CStatusPayload.TYPE, (payload, context) -> {
            // Both consumers are chosen once per payload. Without "legacy" they behave the same;
            // with it, pulsingHandler uses displayPulsingText.
            Consumer<class_2561> handler = ModLoader.getInstance().isModLoaded("legacy") ? component -> Legacy4JClientMethods.displayText.accept(component, context) : component -> context.player().method_7353(component, true);
            Consumer<class_2561> pulsingHandler = ModLoader.getInstance().isModLoaded("legacy") ? component -> Legacy4JClientMethods.displayPulsingText.accept(component, context) : component -> context.player().method_7353(component, true);
            switch (payload.status()) {
                case CHECKPOINT -> {
                    handler.accept(class_2561.method_43471("minimega.checkpoint"));
                    // Volume and pitch arguments are both 1.0F here; the death sound below passes
                    // one 1.0F argument to method_4758.
                    class_310.method_1551().method_1483().method_4873(class_1109.method_4757(ModSounds.CHECKPOINT.comp_349(), 1.0F, 1.0F));
                }
                case WRONG_WAY -> {
                    pulsingHandler.accept(class_2561.method_43471("minimega.wrong_way").method_27692(class_124.field_1054));
                }
                case GLIDE_HEALTH_UPDATE -> {
                    ((PlayerExtension)context.player()).mm$setGlideHealth(payload.value());
                }
                case GLIDE_DEATH -> {
                    context.client().method_1483().method_4873(class_1109.method_4758(ModSounds.DEATH.comp_349(), 1.0F));
                }
                // Any other status is ignored.
                default -> {
                }
            }
        });
        ClientPlayNetworking.registerGlobalReceiver(S2CMapTransitionStartPayload.TYPE, (payload, context) -> {
            // The screen's finish condition, for a transition within the same level, is true only
            // after at least 200 ms and while method_18506 is not a class_425. For a change of
            // level the supplier always returns false, so this check never finishes the screen.
            final long startTime = System.currentTimeMillis() + 200L;
            context.client().method_1507(new MapTransitionScreen(payload.inInSameLevel() ? () -> (System.currentTimeMillis() > startTime) && !(context.client().method_18506() instanceof class_425) : () -> false, payload.minigame(), payload.mapId()));
            class_1066 downloadedPackSource = context.client().method_1516();
            // An empty pack clears the downloaded packs and reloads without downloading, so the
            // new map renders with no server pack.
            if (payload.resourcePack().isEmpty()) {
                Minimega.LOGGER.info("removing loaded resource packs :)");
                downloadedPackSource.method_55537();
                ((ServerPackManagerExtension)((DownloadedPackSourceAccessor) downloadedPackSource).getManager()).mm$reloadWithoutDownloading();
            } else {
                // The pack is looked up by id in the cache filled during configuration. The
                // play-phase payload carries only the id, not the url or hash.
                MinimegaPackObj minimegaPackObj = cache.get(payload.resourcePack().orElseThrow());
                // nameUUIDFromBytes is deterministic. The same pack id therefore gives the same
                // UUID as in the configuration receiver, so the pack pushed here matches the one
                // downloaded then.
                UUID packUuid = UUID.nameUUIDFromBytes(minimegaPackObj.packId().toString().getBytes(StandardCharsets.UTF_8));
                downloadedPackSource.method_55537();
                // parseResourcePackUrl returns null for a url that is malformed or not http or
                // https; that null is passed on to method_55523 unchanged.
                downloadedPackSource.method_55523(packUuid, parseResourcePackUrl(minimegaPackObj.url()), minimegaPackObj.hash());
                ((ServerPackManagerExtension)((DownloadedPackSourceAccessor) downloadedPackSource).getManager()).mm$reloadWithoutDownloading();
            }
        });
        ClientConfigurationNetworking.registerGlobalReceiver(C2S2CMinimegaProtocolVersionPayload.TYPE, (payload, context) -> {
            int version = payload.version();
            // The client only logs on a mismatch and does not disconnect. It always answers with
            // 56, whatever the server sent.
            if (version != 56) {
                Minimega.LOGGER.info("Minimega version mismatch! The server might not like this!");
            }
            context.responseSender().sendPacket(new C2S2CMinimegaProtocolVersionPayload(56));
        });
        ClientConfigurationNetworking.registerGlobalReceiver(S2CDownloadResourcePacksPayload.TYPE, (payload, context) -> {
            List<MinimegaPackObj> packs = payload.packs();
            System.out.println("received packs: " + packs);
            class_1066 downloadedPackSource = context.client().method_1516();
            // The order is: method_55539 once, then method_55532 and method_55523 for each pack,
            // then a download with no reload, then method_55520 for each UUID collected, and last
            // the reply that tells the server the packs are handled.
            downloadedPackSource.method_55539();
            List<UUID> uuids = new ArrayList<>();
            for (MinimegaPackObj pack : packs) {
                UUID packUuid = UUID.nameUUIDFromBytes(pack.packId().toString().getBytes(StandardCharsets.UTF_8));
                downloadedPackSource.method_55532(packUuid);
                downloadedPackSource.method_55523(packUuid, parseResourcePackUrl(pack.url()), pack.hash());
                uuids.add(packUuid);
                // Caching by packId lets a later map transition refer to the pack by id alone. A
                // repeated id overwrites the earlier entry.
                cache.put(pack.packId(), pack);
            }
            ((ServerPackManagerExtension)((DownloadedPackSourceAccessor) downloadedPackSource).getManager()).mm$downloadWithoutReloading();
            uuids.forEach(downloadedPackSource::method_55520);
            context.responseSender().sendPacket(new C2SPacksDownloadedPayload());
        });
        ClientConfigurationNetworking.registerGlobalReceiver(S2CLinkPayload.TYPE, (payload, context) -> {
            System.out.println("/link " + payload.code());
            class_310 client = context.client();
            // The screen change is queued through method_63588 rather than done directly in the
            // receiver. The current screen becomes the LinkScreen's parent.
            client.method_63588(() -> {
                class_437 parent = client.field_1755;
                client.method_1507(new LinkScreen(context, payload, parent, client));
            });
        });
        ClientConfigurationNetworking.registerGlobalReceiver(S2CLinkScreenUpdatePayload.TYPE, (payload, context) -> {
                // On success the LinkScreen is closed if it is showing, and the closed payload is
                // sent even when another screen is showing.
                if (payload.successful()) {
                    context.client().method_63588(() -> {
                        class_437 currentScreen = context.client().field_1755;
                        if (currentScreen instanceof LinkScreen linkScreen) {
                            linkScreen.method_25419();
                        }
                        context.responseSender().sendPacket(new C2SLinkScreenClosedPayload());
                    });
                }else {
                    // On failure the LinkScreen stays open and is told the code was invalid.
                    class_437 currentScreen = context.client().field_1755;
                    if (currentScreen instanceof LinkScreen linkScreen) {
                        linkScreen.invalidCode();
                    }
                }
        });
        ClientConfigurationNetworking.registerGlobalReceiver(S2CJoiningChoicePayload.TYPE, (payload, context) -> {
            // A connection made outside the Mini Games panel has no stored choice and is
            // disconnected with a message.
            if (toServeToServer == null) {
                context.responseSender().disconnect(class_2561.method_43470("You need to join via the Mini Games panel!"));
                return;
            }
            // joinTypeFromEither derives the join type from which side of the Either is set.
            // Clearing the field after sending makes a later connection pick a choice again.
            context.responseSender().sendPacket(new C2SJoiningChoicePayload(C2SJoiningChoicePayload.joinTypeFromEither(toServeToServer), toServeToServer));
            toServeToServer = null;
        });
        
        ClientPlayConnectionEvents.JOIN.register((clientPacketListener, sender, minecraft) -> {
        	// The flag is cleared before hosting, so a failure is not retried on the next join.
        	if (minecraft.method_1496() && Minimega.www) {
				Minimega.www = false;
				// The assert is checked only when Java assertions are enabled; otherwise
				// method_1576 is used as returned.
				assert minecraft.method_1576() != null;
        		try {
        			// Any Throwable from hosting is logged and shown in chat with field_1061
        			// formatting; the join itself goes ahead.
        			Player2Player.hostWorldToTheWorldWideWeb(minecraft.method_1576());
        		} catch (Throwable t) {
        			Minimega.LOGGER.error("Failed to port forward world!", t);
        			minecraft.field_1705.method_1743().method_1812(class_2561.method_43470("Failed to port forward world!").method_27692(class_124.field_1061));
        		}
			}
        	
        });
        
        // Must run after sslsetup above, since it may use the matchmaking client, and it may set
        // that client to null.
        p2pstuff();

        // Instantiated only when "legacy" is loaded, the same check the text receivers make before
        // using Legacy4JClientMethods.
        if (ModLoader.getInstance().isModLoaded("legacy")) new Legacy4JClientMethodsImpl();

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Clearing here stops a pack id from a previous server resolving on the next one.
            cache.clear();
            
            ((MinecraftExtension)client).mm$resetReady();
        });

        AttachmentType<MinigamesController> attachmentType = MinigamesController.ATTACHMENT_TYPE;
    }
    
    public static boolean isauthed() {
        // False when there is no matchmaking client; otherwise isAuthted() is returned.
        return hasMatchmakingClient() && matchmakingClient.isAuthted();
    }
    
    public static boolean hasMatchmakingClient() {
    	return matchmakingClient != null;
    }

    private void p2pstuff() {
        // Without a matchmaking client no tick or stop handlers are registered, so hosted servers
        // never advertise.
        if (matchmakingClient == null) return;
        // A client that is not playable is dropped and outdated is set, so isOutdated reports true
        // and every helper guarded by hasMatchmakingClient returns its fallback.
        if (!matchmakingClient.isPlayable()) {
            matchmakingClient = null;
            outdated = true;
            return;
        }

        ServerTickEvents.START_SERVER_TICK.register(server -> {
            // Servers whose mm$p2p() is false are skipped before tick is incremented, so the
            // schedule counts only peer-to-peer ticks.
            if (!((MinecraftServerExtension)server).mm$p2p()) return;
            tick++;
            // Every 50 counted ticks a joinable lobby is advertised again. Otherwise the lobby is
            // withdrawn on at most two checks in a row, since serverUp goes 2, 1, 0, then stays
            // until the next advertise.
            if (tick % 50 == 0) {
                if (searchForLobby(server)) {
                    MatchmakingClient.asyncG(matchmakingClient::advertiseServer);
                    this.serverUp = 2;
                } else {
                    if (this.serverUp > 0) {
                        MatchmakingClient.asyncG(matchmakingClient::pullServer);
                        this.serverUp--;
                    }
                }
            }
            // Every 600 counted ticks the token is refreshed asynchronously. That tick is also a
            // multiple of 50, so an advertise or withdrawal check runs on it too.
            if (tick % (10 * 60) == 0) MatchmakingClient.asyncG(matchmakingClient::refreshToken);
        });
		
		ServerLifecycleEvents.SERVER_STOPPING.register((server -> {
			if (!((MinecraftServerExtension)server).mm$p2p()) return;
		    // While authentication is in progress, stopping skips the token refresh, the
		    // withdrawal and the port close.
		    if (matchmakingClient.authing()) return;
			// These calls run directly on the stopping thread, not through asyncG, so the lobby is
			// withdrawn and the UPnP TCP port closed before shutdown goes on.
			matchmakingClient.refreshToken(false);
			matchmakingClient.pullServer();
			MinecraftServerExtension extension = (MinecraftServerExtension) server;
			UPnP.closePortTCP(extension.mm$getPort());
		}));
	}
    
	public static String searchForLobby(Minigame minigame) {
		// Picks the first public lobby whose legacy flag matches whether "legacy" is loaded, whose
		// game protocol equals class_155.method_31372(), whose Minimega protocol is 56 and whose
		// minigame id matches.
		Optional<LobbiesObj.Lobby> legacy = matchmakingClient.getPublicServers().lobbies().stream().filter(a -> a.legacy4j() == ModLoader.getInstance().isModLoaded("legacy") && a.minecraftProtocolVersion() == class_155.method_31372() && a.minimegaProtocolVersion() == 56 && a.minigame() == minigame.getId()).findFirst();
		// Returns the lobby's ip and port joined by a colon, for example an ip followed by
		// ":25400", or null when no lobby matches.
		return legacy.map(lobby -> lobby.ip() + ":" + lobby.port()).orElse(null);
	}
    
    /**
     * A server counts as joinable if any one of its levels is in the lobby, accepts new players,
     * has players, and has lobby data naming an actual minigame; all four must hold for that
     * level.
     */
    private static boolean searchForLobby(MinecraftServer server) {
        for (class_3218 level : server.method_3738()) {
            MinigamesController minigameController = MinigamesController.getMinigameController(level);
            if (minigameController.isLobby() && minigameController.canAcceptNewPlayers() && minigameController.hasPlayers() && minigameController.getController(Minigame.LOBBY).getMinigameData().minigame().isActualMinigame()) return true;
        }
        return false;
    }
    
    private static @Nullable URL parseResourcePackUrl(String resourcePackUrl) {
        try{
            URL url = new URL(resourcePackUrl);
            String protocol = url.getProtocol();
            return "http".equals(protocol) || "https".equals(protocol) ? url : null;
        } catch (MalformedURLException malformedURLException) {
            return null;
        }
    }
    
    @Deprecated
    public static boolean ableToJoinServer() {
        return hasMatchmakingClient();
    }
    
    private static int printPublicServers(CommandContext context) throws CommandSyntaxException {
        Minimega.LOGGER.info(matchmakingClient.getPublicServers() + "");
        return 0;
    }
    
    private static int addCoords(List<Coords> coords, CommandContext context) throws CommandSyntaxException {
        class_746 player = ((FabricClientCommandSource) context.getSource()).getPlayer();
        class_2338 blockPos = player.method_24515();
        float yRot = player.method_36454();
        coords.add(new Coords(blockPos.method_10263(), blockPos.method_10264(), blockPos.method_10260(), (int) yRot));
        return 0;
    }

    private static int saveCoords(List<Coords> coords, CommandContext context) throws CommandSyntaxException {
        JsonArray jsonElements = new JsonArray();
        for (Coords coord : coords) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("name", "UpdatePlayer");
            JsonObject parameters = new JsonObject();
            parameters.addProperty("yRot", coord.yRot + "");
            parameters.addProperty("spawnX", (coord.x == -1 ? "-0" : coord.x < 0 ? coord.x + 1 : coord.x) + ".5");
            parameters.addProperty("spawnZ", (coord.z == -1 ? "-0" : coord.z < 0 ? coord.z + 1 : coord.z) + ".5");
            parameters.addProperty("spawnY", coord.y + "");
            jsonObject.add("parameters", parameters);
            jsonObject.add("childRules", new JsonArray());
            jsonElements.add(jsonObject);
        }
        try {
            Files.writeString(Path.of("mmo.json"), new GsonBuilder().setPrettyPrinting().create().toJson(jsonElements));
            return 0;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static class Coords {
        public Coords(int x, int y, int z, int yRot) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.yRot = yRot;
        }
        public int x;
        public int y;
        public int z;
        public int yRot;
    }
}
