/*
 * Sets up the client side of the minigame mod. At startup it reads optional manual port settings,
 * registers client commands, renderers for glide beacon beams and thermals, HUD elements and a
 * title-screen button, and registers receivers for the server's configuration-phase and play-phase
 * payloads. Joining goes through toServeToServer: a screen stores a choice with createLobby,
 * joinPublic or joinFriend, and the configuration-phase joining-choice receiver sends it once and
 * then clears it. Resource packs are downloaded and cached by id during configuration, then
 * swapped in at each map transition. A static matchmaking client backs lobby search, leaderboards
 * and feature flags, and periodically advertises player-hosted servers.
 */
package dev.jab125.minimega.mod.client;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.JsonOps;

import dev.jab125.minimega.call.Ok;
import dev.jab125.minimega.call.Result;
import dev.jab125.minimega.grf.GrfContainer;
import dev.jab125.minimega.grf.element.NamedArea;
import dev.jab125.minimega.grf.element.__ROOT__;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;
import dev.jab125.minimega.mod.abstractions.networking.ClientNetworking;
import dev.jab125.minimega.mod.client.bar.FourJBar;
import dev.jab125.minimega.mod.client.overlay.MinigameChest;
import dev.jab125.minimega.mod.client.overlay.MinigameShield;
import dev.jab125.minimega.mod.client.screen.LinkScreen;
import dev.jab125.minimega.mod.client.screen.MapTransitionScreen;
import dev.jab125.minimega.mod.client.screen.join.MinigamesLandingScreen;
import dev.jab125.minimega.mod.client.screen.join.SelectMapsScreen;
import dev.jab125.minimega.mod.client.screen.leaderboard.LeaderboardScreen;
import dev.jab125.minimega.mod.client.screen.leaderboard.RoundResultsScreen;
import dev.jab125.minimega.mod.client.screen.leaderboard.widget.RemotePlayerTracker;
import dev.jab125.minimega.mod.client.screen.leaderboard.widget.RoundResultsList;
import dev.jab125.minimega.mod.debug.MinimegaDebug;
import dev.jab125.minimega.mod.extension.EntityExtension;
import dev.jab125.minimega.mod.extension.FireworkParticlesStarterExtension;
import dev.jab125.minimega.mod.extension.MinecraftExtension;
import dev.jab125.minimega.mod.extension.MinecraftServerExtension;
import dev.jab125.minimega.mod.extension.PlayerExtension;
import dev.jab125.minimega.mod.extension.SafetyScreenExtension;
import dev.jab125.minimega.mod.extension.ServerPackManagerExtension;
import dev.jab125.minimega.mod.init.ModBlocks;
import dev.jab125.minimega.mod.init.ModSounds;
import dev.jab125.minimega.mod.mixin.client.DownloadedPackSourceAccessor;
import dev.jab125.minimega.mod.mixin.client.MinecraftAccessor;
import dev.jab125.minimega.mod.networking.payload.C2S2CMinimegaProtocolVersionPayload;
import dev.jab125.minimega.mod.networking.payload.C2SJoiningChoicePayload;
import dev.jab125.minimega.mod.networking.payload.C2SLinkScreenClosedPayload;
import dev.jab125.minimega.mod.networking.payload.C2SPacksDownloadedPayload;
import dev.jab125.minimega.mod.networking.payload.C2SReadyPayload;
import dev.jab125.minimega.mod.networking.payload.C2STimerSynchronizationPayload;
import dev.jab125.minimega.mod.networking.payload.MinimegaPackObj;
import dev.jab125.minimega.mod.networking.payload.S2CCheckpointsRespawnUpdatePayload;
import dev.jab125.minimega.mod.networking.payload.S2CDisplayShieldPayload;
import dev.jab125.minimega.mod.networking.payload.S2CDisplayTextPayload;
import dev.jab125.minimega.mod.networking.payload.S2CDownloadResourcePacksPayload;
import dev.jab125.minimega.mod.networking.payload.S2CJoiningChoicePayload;
import dev.jab125.minimega.mod.networking.payload.S2CLinkPayload;
import dev.jab125.minimega.mod.networking.payload.S2CLinkScreenUpdatePayload;
import dev.jab125.minimega.mod.networking.payload.S2CMapTransitionStartPayload;
import dev.jab125.minimega.mod.networking.payload.S2CMatchToSubmit;
import dev.jab125.minimega.mod.networking.payload.S2CPlayerPositionsPayload;
import dev.jab125.minimega.mod.networking.payload.S2CPlayerSlotObjPayload;
import dev.jab125.minimega.mod.networking.payload.S2CScoreRingCollisionPayload;
import dev.jab125.minimega.mod.networking.payload.S2CStatusPayload;
import dev.jab125.minimega.mod.networking.payload.S2CThermalsPayload;
import dev.jab125.minimega.mod.networking.payload.S2CTimerSynchronizationPayload;
import dev.jab125.minimega.mod.p2p.Player2Player;
import dev.jab125.minimega.mod.p2p.matchmaking.MatchmakingClient;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.LobbiesObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.S2CPlayerInfoObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.featureflags.FeatureFlagsObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.featureflags.SubmitCodeObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.c2s.FetchGlideMatchesObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.c2s.SubmitGlideMatchObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.s2c.ReceivedGlideMatchesObj;
import dev.jab125.minimega.mod.p2p.upnp.UPnP;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.MinigameData;
import dev.jab125.minimega.mod.util.SpeedDirection;
import dev.jab125.minimega.mod.util.controller.AbstractMinigameController;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;

import it.unimi.dsi.fastutil.ints.Int2LongMap;
import it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntList;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BlockColorRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.SharedConstants;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.debug.DebugEntryCategory;
import net.minecraft.client.gui.components.debug.DebugScreenDisplayer;
import net.minecraft.client.gui.components.debug.DebugScreenEntries;
import net.minecraft.client.gui.components.debug.DebugScreenEntry;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.SafetyScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.LevelLoadTracker;
import net.minecraft.client.particle.FireworkParticles;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class MinimegaClient {
    /**
     * Pending join choice, sent once by the S2CJoiningChoicePayload receiver and then reset to
     * null. Left holds lobby data to create a lobby; right-left holds a minigame to join publicly;
     * right-right holds friend data to join a friend. While it is null, the server's
     * joining-choice request makes the client disconnect.
     */
    public static Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> toServeToServer = null;
    public static __ROOT__ currentDimensionGrf = null;
    /**
     * Stays null unless noforwarding.txt is read successfully at startup; it then holds the left
     * half of the "internal:external" pair.
     */
    @Nullable
    public static Integer internalPort = null;
    /**
     * Right half of the noforwarding.txt pair; it is assigned together with internalPort, so
     * either both ports are set or neither is.
     */
    @Nullable
    public static Integer externalPort = null;
    /**
     * Shield overlay currently on the HUD. A new S2CDisplayShieldPayload replaces it only when the
     * new priority is at least the current one, and a priority above zero stops round results from
     * opening.
     */
    public static MinigameShield shield = MinigameShield.ofNothing();
    /**
     * Chest overlay replaced on each MINIGAME_CHEST status; it is rendered and ticked next to the
     * shield.
     */
    private static MinigameChest minigameChest = MinigameChest.ofNothing();
    /**
     * Glide score shown on the timer HUD; it is set by score ring collisions of the local player
     * and by checkpoint respawn updates.
     */
    public static int score = 0;
    /**
     * Volatile, so a change made from another thread is visible to the network thread that checks
     * it before uploading a match result; when false, results are not submitted.
     */
    public static volatile boolean leaderboardsCounted = true;

    /**
     * Stores a create-lobby choice as the left side of the Either; it is consumed on the next
     * configuration handshake.
     */
    public static void createLobby(MinigameData data) {
        toServeToServer = Either.left(data);
    }

    /**
     * Stores a public-join choice as right-left of the nested Either.
     */
    public static void joinPublic(Minigame<?> minigame) {
        toServeToServer = Either.right(Either.left(minigame));
    }

    /**
     * Stores a friend-join choice as right-right of the nested Either.
     */
    public static void joinFriend(C2SJoiningChoicePayload.FriendData data) {
        toServeToServer = Either.right(Either.right(data));
    }

    /**
     * Returns Minigame.NONE when no client level is loaded, for example on the title screen;
     * otherwise it reads the active minigame from the level's controller.
     */
    public static Minigame<?> getMinigame() {
        var level = Minecraft.getInstance().level;
        if (level == null) return Minigame.NONE;
        return MinigamesController.getMinigameController(level).getActiveMinigame();
    }

    /**
     * Returns a NoneMinigameController when there is no level, so callers always get a non-null
     * controller; otherwise it returns the controller matching getMinigame().
     */
    public static AbstractMinigameController getMinigameController() {
        var level = Minecraft.getInstance().level;
        if (level == null) return new AbstractMinigameController.NoneMinigameController(null);
        return MinigamesController.getMinigameController(level).getController(getMinigame());
    }

    /**
     * Must run once at client start. Every registration below is global and stays for the whole
     * session, while the local records and classes hold state shared between these listeners.
     */
    public void onInitializeClient() {
        record BeaconRenderData(List<GlideMinigameController.BeaconBeam> beams, float gameTimeDeltaPartialTick, long gameTime) {}
        record ThermalRenderData(List<GlideMinigameController.Thermal> thermals, float gameTimeDeltaPartialTick, long gameTime, boolean renderHitboxes) {}
        record Box(int x0, int y0, int z0, int x1, int y1, int z1) {}
        // Client side of timer synchronization. The id counts requests sent, lastServerId is the
        // highest reply number accepted so far, and sendTimes maps each pending request id to its
        // System.nanoTime() send time.
        class TimerStorage {
            static int id = 0;
            static int lastServerId = Integer.MIN_VALUE;
            static final Int2LongMap sendTimes = new Int2LongOpenHashMap();
        }
        // Holds the pack currently pushed for the loaded map; map transitions compare against it
        // to avoid reloading the same pack, and it is reset to null on disconnect.
        class imaginerefactoringthislater {
            static MinimegaPackObj pack = null;
        }
        // Creates the minimega config folder before any file inside it is read or written.
        Path resolve = ModLoader.getInstance().getConfigDir().resolve("minimega");
        resolve.toFile().mkdirs();
        Path resolve2 = resolve.resolve("README.md");
        // The README is written only when missing, so deleting it is the way to get a fresh copy;
        // a write failure is logged and startup continues.
        if (!resolve2.toFile().exists()) {
            try {
                String s = """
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

                Files.writeString(resolve2, s);
            } catch (Throwable t) {
                Minimega.LOGGER.error("Failed to create README.md", t);
            }
        }
        // noforwarding.txt is optional; when present it sets both ports and skips nothing else
        // here.
        Path resolve1 = resolve.resolve("noforwarding.txt");
        if (resolve1.toFile().isFile()) {
            try {
                // Whitespace is stripped and line breaks removed, so a trailing newline after
                // "25400:25694" still parses.
                String replace = Files.readString(resolve1).strip().replace("\r\n", "").replace("\n", "");
                // String.split drops trailing empty parts, so "25400:" gives one part and is
                // rejected by the length check, as is "1:2:3".
                String[] split = replace.split(":");
                // Any failure here, including a non-number from parseInt, is caught below and
                // logged, leaving both ports null.
                if (split.length != 2) throw new IllegalArgumentException("2 integers are needed in noforwarding.txt!");
                int i = Integer.parseInt(split[0]);
                int e = Integer.parseInt(split[1]);
                internalPort = i;
                externalPort = e;
                Minimega.LOGGER.info("Manually set ports.");
            } catch (Throwable e) {
                Minimega.LOGGER.error("Failed to read manual ports!", e);
            }
        }
        // Matchmaking TLS setup must succeed; any failure is rethrown and stops client
        // initialization.
        try {
            MatchmakingClient.sslsetup();
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
        // Lets shared code ask whether a player owns the server; the answer is true only on an
        // integrated server where that player is the singleplayer owner.
        Minimega.isSingleplayerOwner = (server, nameAndId) -> (server instanceof IntegratedServer server1) && server1.isSingleplayerOwner(nameAndId);
        // Player info lookups from shared code go to fromC2S, which returns null when there is no
        // matchmaking client.
        Minimega.getPlayerInfo = MinimegaClient::fromC2S;
        UPnP.waitInit();
        // Commands that print state or change lobby state on the client; none of them sends chat
        // to the server except the ready payload.
        ClientCommandRegistrationCallback.EVENT.register(((dispatcher, context) -> {
            // Prints the active minigame of the source's level.
            var glide = ClientCommands.literal("crevor").executes(context_ -> {
                Minigame<?> activeMinigame = MinigamesController.getMinigameController(context_.getSource().getLevel()).getActiveMinigame();
                context_.getSource().sendFeedback(Component.literal(activeMinigame + ""));
                return 0;
            });
            // Prints the glide controller's finish line as text.
            var celx = ClientCommands.literal("celx").executes(context_ -> {
                MinigamesController minigameController = MinigamesController.getMinigameController(context_.getSource().getLevel());
                minigameController.getActiveMinigame();
                var aabb = (minigameController.getController(Minigame.GLIDE)).getFinishLine();
                context_.getSource().sendFeedback(Component.literal(aabb + ""));
                return 0;
            });
            // Encodes the whole controller with its codec to JSON; resultOrPartial logs encoding
            // errors and orElseThrow fails the command when nothing could be encoded.
            var crelk = ClientCommands.literal("crelk").executes(context_ -> {
                MinigamesController minigameController = MinigamesController.getMinigameController(context_.getSource().getLevel());
                var json = MinigamesController.CODEC
                        .encodeStart(JsonOps.INSTANCE, minigameController)
                        .resultOrPartial(Minimega.LOGGER::error)
                        .orElseThrow();

                context_.getSource().sendFeedback(Component.literal(new GsonBuilder().setPrettyPrinting().create().toJson(json)));
                return 0;
            });
            // Casts the client level to GrfContainer and prints its root element.
            var ccc = ClientCommands.literal("ccc").executes(context_ -> {
                GrfContainer container = (GrfContainer) context_.getSource().getLevel();
                __ROOT__ grf = container.getGrf();
                context_.getSource().sendFeedback(Component.literal(grf.toString()));
                return 0;
            });
            // Without an argument it only prints the ready flag; outside the lobby both forms do
            // nothing and return 0.
            var ready = ClientCommands.literal("ready").executes(c -> {
                if (getMinigame() != Minigame.LOBBY) return 0;
                c.getSource().sendFeedback(Component.literal("Ready: " + ((MinecraftExtension) c.getSource().getClient()).mm$isReady()));
                return 0;
            }).then(ClientCommands.argument("is-ready", BoolArgumentType.bool()).executes(c -> {
                // Sends the new ready state to the server first, then updates the local flag, then
                // echoes the flag as now stored.
                if (getMinigame() != Minigame.LOBBY) return 0;
                boolean b = BoolArgumentType.getBool(c, "is-ready");
                c.getSource().getClient().getConnection().send(ClientNetworking.getInstance().play(new C2SReadyPayload(b)));
                ((MinecraftExtension) c.getSource().getClient()).mm$ready(b);
                c.getSource().sendFeedback(Component.literal("Ready: " + ((MinecraftExtension) c.getSource().getClient()).mm$isReady()));
                return 0;
            }));
            // The voting screen is opened through schedule so that it is set on the client thread
            // rather than inside command execution.
            var vote = ClientCommands.literal("vote").executes(c -> {
                if (getMinigame() != Minigame.LOBBY) return 0;
                // Reads the lobby minigame data at run time, so the screen shows the maps selected
                // when it opens, along with the player's current vote.
                c.getSource().getClient().schedule(() -> {
                    MinigameData minigameData = getController().getController(Minigame.LOBBY).getMinigameData();
                    c.getSource().getClient().setScreen(SelectMapsScreen.createMapVotingScreen(minigameData.minigame(), null, ((MinecraftExtension) c.getSource().getClient()).mm$vote(), minigameData.selectedMaps()));
                });
                return 0;
            });
            dispatcher.register(glide);
            dispatcher.register(celx);
            dispatcher.register(crelk);
            dispatcher.register(ccc);
            dispatcher.register(ready);
            dispatcher.register(vote);
            // Flips the debug render flag each time it runs.
            var mmdebug = ClientCommands.literal("mmdebug").executes(a -> {
                MinimegaDebug.render = !MinimegaDebug.render;
                return 0;
            });
            // Clears the leaderboard cache so the next visit refetches.
            var refresh = ClientCommands.literal("mmrefli").executes(c -> {
                LeaderboardScreen.CACHE.clear();
                return 0;
            });
            // Prints the last slot list received in S2CPlayerSlotObjPayload.
            var party = ClientCommands.literal("mmprty").executes(c -> {
                c.getSource().sendFeedback(Component.literal(""+FourJBar.payload));
                return 0;
            });
            dispatcher.register(party);
            dispatcher.register(mmdebug);
            dispatcher.register(refresh);
        }));
        // Tints only the two booster visualizer blocks; the color constant depends on whether the
        // sodium mod is loaded, and any other block gets 0.
        BlockColorRegistry.register(List.of(new BlockTintSource() {
            @Override
            public int color(BlockState blockState) {
                if (blockState.getBlock() == ModBlocks.QBOOSTER_VISUALIZER) return ModLoader.getInstance().isModLoaded("sodium") ? 0xFF0085FF : 0xFFFF8500;
                else if (blockState.getBlock() == ModBlocks.BOOSTER_VISUALIZER) return ModLoader.getInstance().isModLoaded("sodium") ? 0xFF00D2FF : 0xFFFFD200;
                return 0;
            }
        }), ModBlocks.BOOSTER_VISUALIZER, ModBlocks.QBOOSTER_VISUALIZER);
        // Anonymous helper so beam drawing can be called from the submit listener below with only
        // direction, length and time.
        var beaconRenderer = new Object() {
            private void submit(PoseStack poseStack, SubmitNodeCollector nodeCollector, Identifier location, float partialTick, float animationTime, int yOffset, int height, int color, float beamRadius, float glowRadius) {
                BeaconRenderer.submitBeaconBeam(poseStack, nodeCollector, location, partialTick, animationTime, yOffset, height, color, beamRadius, glowRadius);
            }

            // Rotates the pose around the block center (0.5, 0.5, 0.5) by the direction's
            // rotation, so a beam built along one axis points in the requested direction, then
            // draws a white beam with radii 0.2 and 0.25.
            private void submit(float partialTick, PoseStack poseStack, SubmitNodeCollector nodeCollector, Direction direction, int size, long gameTime) {
                poseStack.pushPose();
                poseStack.rotateAround(direction.getRotation(), 0.5F, 0.5F, 0.5F);
                submit(poseStack, nodeCollector, BeaconRenderer.BEAM_LOCATION, partialTick, gameTime, 0, size, DyeColor.WHITE.getTextureDiffuseColor(), 0.2F, 0.25F);
                poseStack.popPose();
            }
        };
        // Render state is split in two steps: END_EXTRACTION copies controller data into the level
        // render state, and COLLECT_SUBMITS later reads only that snapshot.
        RenderStateDataKey<BeaconRenderData> beaconRenderDataKey = RenderStateDataKey.create(() -> "Beacon Render Data Key");
        // Takes a copy of the beam list together with the partial tick and game time, so drawing
        // uses one consistent set of values per frame.
        LevelRenderEvents.END_EXTRACTION.register(context -> {
            if ((MinimegaClient.getController().getController(Minigame.GLIDE) instanceof GlideMinigameController controller)) {
                context.levelState().setData(beaconRenderDataKey, new BeaconRenderData(List.copyOf(controller.getBeaconBeams()), context.deltaTracker().getGameTimeDeltaPartialTick(false), context.level().getGameTime()));
            }
        });
        RenderStateDataKey<List<NamedArea>> namedAreasDataKey = RenderStateDataKey.create(() -> "Named Areas Data Key");
        // Snapshots tumble named areas each frame; there is no snapshot when the tumble controller
        // is not an AbstractMinigameController.
        LevelRenderEvents.END_EXTRACTION.register(context -> {
            if (!((MinimegaClient.getController().getController(Minigame.TUMBLE) instanceof AbstractMinigameController<?> controller))) return;
            context.levelState().setData(namedAreasDataKey, List.copyOf(controller.getGameRules().getLevelRules().streamOf(NamedArea.class).toList()));
        });
        LevelRenderEvents.BEFORE_GIZMOS.register(context -> {
            if (context.levelState() == null) return;
            List<NamedArea> data = context.levelState().getData(namedAreasDataKey);
            if (data == null) return;
            for (NamedArea area : data) {

            }
        });
        // Does nothing when extraction stored no beam snapshot, for example outside glide.
        LevelRenderEvents.COLLECT_SUBMITS.register(context -> {
            if (context.levelState() == null) return;
            BeaconRenderData data = context.levelState().getData(beaconRenderDataKey);
            if (data == null) return;
            for (var beaconBeam : data.beams()) {
                long gameTime = data.gameTime();
                float partialTick = data.gameTimeDeltaPartialTick();
                PoseStack poseStack = context.poseStack();
                poseStack.pushPose();
                // Moves the origin to the camera, so the block coordinates added next become
                // camera-relative world positions.
                poseStack.translate(context.gameRenderer().getMainCamera().position().multiply(-1, -1, -1));
                BlockPos blockPos = beaconBeam.blockPos();
                poseStack.translate(blockPos.getX(), blockPos.getY(), blockPos.getZ());
                // Steps one block back against the beam direction before drawing; for an UP beam
                // at y 64 the drawing starts from y 63.
                poseStack.translate(beaconBeam.beamDirection().getUnitVec3().normalize().multiply(-1, -1, -1));
                beaconRenderer.submit(partialTick, poseStack, context.submitNodeCollector(), beaconBeam.beamDirection(), beaconBeam.beamLength(), gameTime);
                poseStack.popPose();
            }
        });
        // When set to true, every thermal takes the render2 branch below.
        boolean useOldGraphics = false;
        ThermalRenderer thermalRenderer = new ThermalRenderer(this);
        // Thermal snapshot also records whether the entity hitbox debug entry is on, because that
        // state is read from the client and not from the render state.
        RenderStateDataKey<ThermalRenderData> thermalRenderDataKey = RenderStateDataKey.create(() -> "Thermal Render Data");
        // Copies the glide thermals each frame; when the glide controller is missing, no data is
        // stored and the submit step skips.
        LevelRenderEvents.END_EXTRACTION.register(context -> {
            if (!((MinimegaClient.getController().getController(Minigame.GLIDE) instanceof GlideMinigameController controller))) return;
            context.levelState().setData(thermalRenderDataKey, new ThermalRenderData(List.copyOf(controller.getThermals()), context.deltaTracker().getGameTimeDeltaPartialTick(false), context.level().getGameTime(), Minecraft.getInstance().debugEntries.isCurrentlyEnabled(DebugScreenEntries.ENTITY_HITBOXES)));
        });
        // Draws each thermal inside the camera-relative pose; each thermal pushes and pops its own
        // pose, and the outer push is popped after the loop.
        LevelRenderEvents.COLLECT_SUBMITS.register(context -> {
            if (context.levelState() == null) return;
            ThermalRenderData data = context.levelState().getData(thermalRenderDataKey);
            if (data == null) return;
            PoseStack poseStack = context.poseStack();
            poseStack.pushPose();
            poseStack.translate(context.gameRenderer().getMainCamera().position().multiply(-1, -1, -1));
            for (GlideMinigameController.Thermal thermal : data.thermals) {
                poseStack.pushPose();
                // Thermals whose speed direction is not special, or all thermals when
                // useOldGraphics is set, go through ThermalRenderer.render2 at fixed light with no
                // overlay, and the octagon drawing is skipped.
                if (useOldGraphics || !(thermal.speedDirection().isSpecial())) {

                    int packedLightCoordsUtil = 15728880;
                    int overlay = OverlayTexture.NO_OVERLAY;
                    thermalRenderer.render2(context.submitNodeCollector(), ((MinecraftAccessor) Minecraft.getInstance()).getBlockModelResolver(), thermal, -999999, poseStack, packedLightCoordsUtil, overlay, null);
                    poseStack.popPose();
                    continue;
                }

                if (data.renderHitboxes) {
                    AABB bounds = thermal.bounds();
                    Box aabb = new Box((int) bounds.minX, (int) bounds.minY, (int) bounds.minZ, (int) bounds.maxX, (int) bounds.maxY, (int) bounds.maxZ);
                    float x1 = aabb.x0();
                    float x2 = aabb.x1();
                    float y1 = aabb.y0();
                    float y2 = aabb.y1();
                    float z1 = aabb.z0();
                    float z2 = aabb.z1();
                    context.submitNodeCollector().submitCustomGeometry(poseStack, RenderTypes.lines(), (pose, vertexConsumer) -> {

                    });


                }

                // Written with a negation so a NaN lift is skipped along with negative values;
                // only a lift of zero or more gets the column drawn.
                if (!(thermal.staticLift() >= 0)) {
                    poseStack.popPose();
                    continue;
                }

                int color = 0xFFFFFFFF;
                int light = LightCoordsUtil.pack(15, 15);
                PoseStack.Pose last = poseStack.last();
                long gameTime = data.gameTime();
                float partial = data.gameTimeDeltaPartialTick();
                boolean natural = thermal.speedDirection() == SpeedDirection.NATURAL;

                // Texture offsets scroll with time, one texture unit per 50 ticks; at gameTime
                // 1000 and partial 0.5, ofV is -20.01. NATURAL thermals only scroll vertically,
                // while others also scroll horizontally.
                float ofU = natural ? 0 : (gameTime + partial) / 50;
                float ofV = -(gameTime + partial) / 50;
                AABB bounds = thermal.bounds();

                int overlay = OverlayTexture.NO_OVERLAY;
                // Casting to int truncates toward zero, so a bound of 3.7 becomes 3 and -3.7
                // becomes -3; the column uses these whole-block edges.
                Box aabb = new Box((int) bounds.minX, (int) bounds.minY, (int) bounds.minZ, (int) bounds.maxX, (int) bounds.maxY, (int) bounds.maxZ);
                float x1 = aabb.x0();
                float x2 = aabb.x1();
                float y1 = aabb.y0();
                float y2 = aabb.y1();
                float z1 = aabb.z0();
                float z2 = aabb.z1();

// --- circle geometry ---
                float cx = (x1 + x2) / 2f;
                // Center and half-widths of the box in X and Z; the column is an ellipse fitted to
                // the box footprint.
                float cz = (z1 + z2) / 2f;

                float rx = (x2 - x1) / 2f;
                float rz = (z2 - z1) / 2f;

                // Eight points at 22.5, 67.5 and so on up to 337.5 degrees form an octagon with
                // flat sides facing the axes. For a box from 0 to 4, the first point is about
                // (3.85, 0, 2.77).
                int segments = 8;
                Vec3[] points = new Vec3[segments];

                for (int i = 0; i < segments; i++) {
                    double angle = Math.toRadians(45 * i + 22.5);
                    float px = (float) (cx + rx * Math.cos(angle));
                    float pz = (float) (cz + rz * Math.sin(angle));
                    points[i] = new Vec3(px, 0, pz);
                }

// --- render ---
                Identifier resLoc = Identifier.parse(natural ? "minimega:textures/block/thermal_1.png" : "minimega:textures/block/thermal_2.png");

                // Picks the render type per quad. With Iris shaders on it uses emissive
                // translucent for names matching complementary or photon and plain translucent
                // otherwise; with no shaders it uses the translucent beacon beam type.
                var renderTypePicker = new Object() {
                    RenderType type() {
                        if (IrisMethods.areShadersOn.getAsBoolean()) {
                            if (IrisMethods.nameContainsnC("complementary") || IrisMethods.nameContainsnC("photon")) {
                                return RenderTypes.entityTranslucentEmissive(resLoc);
                            } else if (IrisMethods.nameContainsnC("bsl")) {
                                return RenderTypes.entityTranslucent(resLoc);
                            } else if (IrisMethods.nameContainsnC("aurora")) {
                                return RenderTypes.entityTranslucent(resLoc);
                            }
                            return RenderTypes.entityTranslucent(resLoc);
                        }
                        return RenderTypes.beaconBeam(resLoc, true);
                    }

                    // When true, the reversed back-face quad is not added, so the side is drawn
                    // only once.
                    boolean shaderDrawsOnBothSides() {
                        return IrisMethods.nameContainsnC("bsl");
                    }
                };

                // Vertical texture span grows with column height: for a column 40 blocks tall,
                // yfactor is 4 and the top edge sits at V 3 plus ofV.
                float yfactor = (y2 - y1) / 10f;
                float baseScale = 0.1f;
                float repeatFactor = 3f;

                // U continues across segments, so the texture wraps around the octagon without
                // seams between faces.
                float uCursor = 0f;

                // Loops over the eight sides twice; uCursor keeps growing, so the second pass
                // continues U from where the first ended. With radius 2 each side is about 1.53
                // blocks, so du is about 0.46 and U reaches about 7.3 after 16 quads.
                for (int j = 0; j < 2; j++) {
                    for (int i = 0; i < points.length; i++) {
                        Vec3 p1 = points[i];
                        // The modulo joins the last point back to the first, closing the octagon.
                        Vec3 p2 = points[(i + 1) % points.length];

                        float segLen = (float) p1.distanceTo(p2);
                        float du = segLen * baseScale * repeatFactor;

                        float u1 = uCursor + ofU;
                        float u2 = uCursor + du + ofU;

                        // Each side is one quad from y1 to y2. Bottom vertices are opaque white
                        // and top vertices have zero alpha, so the column fades out toward its
                        // top.
                        context.submitNodeCollector().submitCustomGeometry(poseStack, renderTypePicker.type(), (pose, buffer) -> {
                            buffer.addVertex(last, (float) p1.x, y1, (float) p1.z).setColor(color).setUv(u1, 0f * yfactor + ofV).setOverlay(overlay).setLight(light).setNormal(last, 0, 0, 0);
                            buffer.addVertex(last, (float) p2.x, y1, (float) p2.z).setColor(color).setUv(u2, 0f * yfactor + ofV).setOverlay(overlay).setLight(light).setNormal(last, 0, 0, 0);
                            buffer.addVertex(last, (float) p2.x, y2, (float) p2.z).setColor(0x00FFFFFF).setUv(u2, 0.75f * yfactor + ofV).setOverlay(overlay).setLight(light).setNormal(last, 0, 0, 0);
                            buffer.addVertex(last, (float) p1.x, y2, (float) p1.z).setColor(0x00FFFFFF).setUv(u1, 0.75f * yfactor + ofV).setOverlay(overlay).setLight(light).setNormal(last, 0, 0, 0);
                            // The second four vertices repeat the quad in reverse order, so the
                            // side is visible from inside the column as well unless the shader
                            // already draws both sides.
                            if (!renderTypePicker.shaderDrawsOnBothSides()) {
                                buffer.addVertex(last, (float) p1.x, y2, (float) p1.z).setColor(0x00FFFFFF).setUv(u1, 0.75f * yfactor + ofV).setOverlay(overlay).setLight(light).setNormal(last, 0, 0, 0);
                                buffer.addVertex(last, (float) p2.x, y2, (float) p2.z).setColor(0x00FFFFFF).setUv(u2, 0.75f * yfactor + ofV).setOverlay(overlay).setLight(light).setNormal(last, 0, 0, 0);
                                buffer.addVertex(last, (float) p2.x, y1, (float) p2.z).setColor(color).setUv(u2, 0f * yfactor + ofV).setOverlay(overlay).setLight(light).setNormal(last, 0, 0, 0);
                                buffer.addVertex(last, (float) p1.x, y1, (float) p1.z).setColor(color).setUv(u1, 0f * yfactor + ofV).setOverlay(overlay).setLight(light).setNormal(last, 0, 0, 0);
                            }
                        });

                        uCursor += du;
                    }
                }

                poseStack.popPose();

            }
            // Matches the camera translation pushed before the thermal loop.
            poseStack.popPose();
        });

        // Shield and chest are drawn last, over other HUD elements, at the frame's partial tick;
        // both are ticked at the end of each client tick so their animations advance.
        HudElementRegistry.addLast(Minimega.id("shield"), (context, tickCounter) -> {
            shield.render(context, tickCounter.getGameTimeDeltaPartialTick(true));
            minigameChest.render(context, tickCounter.getGameTimeDeltaPartialTick(true));
        });
        ClientTickEvents.END_CLIENT_TICK.register(minecraft -> shield.tick());
        ClientTickEvents.END_CLIENT_TICK.register(minecraft -> minigameChest.tick());
        HudElementRegistry.addLast(Minimega.id("armor"), MinimegaClient::renderArmorInHud);
        // Right-aligned glide readout of time, optional score and speed; nothing is shown outside
        // glide or after the local player has finished the map.
        HudElementRegistry.addLast(Minimega.id("timer"), ((context, tickCounter) -> {
            if (MinimegaClient.getMinigame() != Minigame.GLIDE) return;
            var controller = (GlideMinigameController) MinimegaClient.getMinigameController();
            if (((EntityExtension) Minecraft.getInstance().player).mm$finishedMap()) return;
            // Shows "0.00" before the start, otherwise the client-side duration kept in step by
            // the timer synchronization receiver.
            String string = controller.isBeforeStart() ? "0.00" : RoundResultsList.format2(GlideMinigameController.getClientDuration());
            List<String> things = new ArrayList<>();
            things.add(string);
            // The score line appears only on maps that have score rings.
            if (!controller.getScoreRings().isEmpty()) {
                things.add(score + "");
            }
            // Movement per tick times 20 ticks per second gives blocks per second, shown with an
            // m/s label; 0.5 blocks per tick shows as "10.00 m/s".
            double blocksPerTick = Minecraft.getInstance().player.getDeltaMovement().length();
            double blocksPer20Ticks = blocksPerTick * 20;
            double blocksPerSecond = blocksPer20Ticks;
            things.add("%.2f m/s".formatted(blocksPerSecond));
            // Centers the block of lines vertically with 9-pixel rows: with guiHeight 240 and
            // three lines, drawing starts at 120 - 13 = 107.
            int i = context.guiHeight() / 2 - (9 * things.size() / 2);
            for (String thing : things) {
                int width = Minecraft.getInstance().font.width(thing);
                context.text(Minecraft.getInstance().font, thing, context.guiWidth() - width - 10, i, -1);
                i += 9;
            }
        }));
        // Adds the active minigame to the debug screen; it is allowed even with reduced debug
        // info, and no line is added without a level.
        DebugScreenEntries.register(Minimega.id("active_minigame"), new DebugScreenEntry() {
            @Override
            public void display(DebugScreenDisplayer displayer, @Nullable Level serverOrClientLevel, @Nullable LevelChunk clientChunk, @Nullable LevelChunk serverChunk) {
                if (serverOrClientLevel == null) return;
                displayer.addLine("Active Minigame: " + getMinigame());
            }

            @Override
            public boolean isAllowed(boolean reducedDebugInfo) {
                return true;
            }

            @Override
            public DebugEntryCategory category() {
                return DebugEntryCategory.SCREEN_TEXT;
            }
        });
        // With Legacy4J installed no button is added here; that menu is left to the compat class
        // loaded further down.
        if (!ModLoader.isLegacy4jInstalled()) {
            Identifier phase = Minimega.id("minigames_button");
            // A named phase ordered after the default phase, so this listener runs after
            // default-phase title screen listeners.
            ScreenEvents.AFTER_INIT.addPhaseOrdering(Event.DEFAULT_PHASE, phase);
            ScreenEvents.AFTER_INIT.register(phase, (minecraft, screen, scaledWidth, scaledHeight) -> {
                if (screen instanceof TitleScreen titleScreen) {
                    List<AbstractWidget> buttons = Screens.getWidgets(titleScreen);
                    // Finds the multiplayer button by its translation key rather than by position,
                    // so layout changes by other listeners do not matter; with no match the screen
                    // is left unchanged.
                    Optional<AbstractWidget> abstractWidget = buttons.stream().filter(a -> {
                        if (a instanceof Button button) {
                            ComponentContents componentContents = button.getMessage().getContents();
                            if (componentContents instanceof TranslatableContents translatableContents) {
                                if (translatableContents.getKey().equals("menu.multiplayer")) {
                                    return true;
                                }
                            }
                        }
                        return false;
                    }).findFirst();
                    if (abstractWidget.isPresent()) {
                        Button multiplayerWidget = (Button) abstractWidget.get();
                        // Splits the button's width: a 200-pixel button becomes 98, and the new
                        // button starts 4 pixels after it with width 98, so the pair still spans
                        // 200 pixels.
                        int newWidth = multiplayerWidget.getWidth() / 2 - 2;
                        multiplayerWidget.setWidth(newWidth);
                        // Inserted right after the multiplayer button in the widget list. When the
                        // multiplayer warning has not been skipped, a SafetyScreen appears first
                        // and its custom action opens the minigames landing screen.
                        buttons.add(buttons.indexOf(multiplayerWidget) + 1, Button.builder(Component.translatable("minimega.menu.minigames"), b -> minecraft.setScreen(minecraft.options.skipMultiplayerWarning ? MinigamesLandingScreen.createMinigamesLandingScreen(screen) : ((Supplier<Screen>) () -> {
                            SafetyScreen safetyScreen = new SafetyScreen(screen);
                            ((SafetyScreenExtension)safetyScreen).mm$setCustomAction(f -> minecraft.setScreen(MinigamesLandingScreen.createMinigamesLandingScreen(f)));
                            return safetyScreen;
                        }).get())).pos(multiplayerWidget.getX() + newWidth + 4, multiplayerWidget.getY()).width(newWidth).build());
                    }
                }
            });
        }
        // Packs announced in configuration, keyed by pack id; map transitions look packs up here,
        // and it is cleared on disconnect.
        Map<Identifier, MinimegaPackObj> cache = new HashMap<>();
        ClientPlayNetworking.registerGlobalReceiver(S2CDisplayTextPayload.TYPE, MinimegaClient::receiveS2CDisplayTextPayload);
        ClientPlayNetworking.registerGlobalReceiver(S2CStatusPayload.TYPE, MinimegaClient::receiveS2CStatusPayload);
        // Fireworks and a sound for a score ring hit: level 0 uses the small color and diamond
        // sound, 1 the medium color and gold sound, and any other level the large color and plain
        // score sound.
        ClientPlayNetworking.registerGlobalReceiver(S2CScoreRingCollisionPayload.TYPE, (payload, context) -> {
            final int large = 0x49D671;
            final int medium = 0xDFBA25;
            final int small = 0x63CECA;
            int color = switch(payload.level()) {
                case 0 -> small;
                case 1 -> medium;
                case 2 -> large;
                default -> large;
            };
            Level level = context.player().level();
            var entity = level.getEntity(payload.uuid());
            if (entity == null) return;
            // Nothing happens when the entity is not loaded. Hits by the local player burst in
            // front of the eyes and update the score; hits by others burst at that entity's
            // position.
            boolean equals = context.player().getUUID().equals(payload.uuid());
            Vec3 position = !equals ? entity.position() : context.player().position();
            Vec3 add = position;
            // Two blocks ahead along the view vector at eye height, so the burst is visible in
            // first person.
            if (equals) {
                add = add.add(0, context.player().getEyeHeight(), 0).add(context.player().getViewVector(1).scale(2));
                score = payload.points();
            }

            // Only the local player's burst inherits its velocity, so it keeps pace with the
            // glider; others start at rest.
            double x1 = !equals ? 0 : context.player().getDeltaMovement().x();
            double y1 = !equals ? 0 : context.player().getDeltaMovement().y();
            double z1 = !equals ? 0 : context.player().getDeltaMovement().z();
            // The extension data carries the player's motion, so the particles can use it beyond
            // the starter's initial velocity.
            var starter = new FireworkParticles.Starter(context.client().level, add.x, add.y, add.z, x1, y1, z1, context.client().particleEngine, List.of(new FireworkExplosion(FireworkExplosion.Shape.LARGE_BALL, IntList.of(color, color, color, color), IntList.of(color, color, color, color), false, false)));
            ((FireworkParticlesStarterExtension)starter).mm$setMMData(new FireworkParticlesStarterExtension.Data(context.player().getDeltaMovement()));
            context.client().particleEngine.add(starter);
            var soundManager = context.client().getSoundManager();
            SoundEvent event = switch (payload.level()) {
                case 0 -> ModSounds.SCORE_DIAMOND.value();
                case 1 -> ModSounds.SCORE_GOLD.value();
                default -> ModSounds.SCORE.value();
            };
            soundManager.play(SimpleSoundInstance.forUI(event, 1.0f));
        });
        ClientPlayNetworking.registerGlobalReceiver(S2CPlayerSlotObjPayload.TYPE, (payload, context) -> {
            FourJBar.payload = payload.objs();
        });
        // Opens the transition screen and switches the map's resource pack.
        ClientPlayNetworking.registerGlobalReceiver(S2CMapTransitionStartPayload.TYPE, (payload, context) -> {
            // The level counts as ready only when the payload says the player stays in the same
            // level, at least 200 ms have passed, and no resource loading overlay is up.
            long deadline = System.currentTimeMillis() + 200;
            var tracker = new LevelLoadTracker() {
                @Override
                public boolean isLevelReady() {
                    return payload.inInSameLevel() && System.currentTimeMillis() > deadline && !(context.client().getOverlay() instanceof LoadingOverlay);
                }
            };
            context.client().setScreen(new MapTransitionScreen(tracker, payload.minigame(), payload.mapId()));
            // Entering the lobby stops any playing music.
            if (payload.minigame() == Minigame.LOBBY)
                context.client().getMusicManager().stopPlaying();
            var downloadedPackSource = context.client().getDownloadedPackSource();
            // No pack for the new map: all server packs are popped and reloaded without
            // downloading, and the current pack is cleared.
            if (payload.resourcePack().isEmpty()) {
                Minimega.LOGGER.info("removing loaded resource packs :)");
                downloadedPackSource.popAll();
                ((ServerPackManagerExtension)((DownloadedPackSourceAccessor)downloadedPackSource).getManager()).mm$reloadWithoutDownloading();
                imaginerefactoringthislater.pack = null;
            } else {
                // The pack must already be in the cache from configuration. A pack equal to the
                // current one is not reloaded.
                MinimegaPackObj minimegaPackObj = cache.get(payload.resourcePack().orElseThrow());
                if (!minimegaPackObj.equals(imaginerefactoringthislater.pack)) {
                    // Name-based UUID from the pack id gives the same UUID as in the configuration
                    // download, so the pack already downloaded is reused.
                    var packUuid = UUID.nameUUIDFromBytes(minimegaPackObj.packId().toString().getBytes(StandardCharsets.UTF_8));
                    downloadedPackSource.popAll();
                    downloadedPackSource.pushPack(packUuid, parseResourcePackUrl(minimegaPackObj.url()), minimegaPackObj.hash());
                    ((ServerPackManagerExtension)((DownloadedPackSourceAccessor)downloadedPackSource).getManager()).mm$reloadWithoutDownloading();
                }
                imaginerefactoringthislater.pack = minimegaPackObj;
            }
        });
        // Clearing the current pack on disconnect makes the first map of the next connection
        // always push its pack.
        ClientPlayConnectionEvents.DISCONNECT.register((clientPacketListener, client) -> {
            imaginerefactoringthislater.pack = null;
        });
        // Replaces the glide controller's thermal list with the server's list; the renderers pick
        // it up on the next extraction.
        ClientPlayNetworking.registerGlobalReceiver(S2CThermalsPayload.TYPE, (payload, context) -> {
            if (MinimegaClient.getController().getController(Minigame.GLIDE) instanceof GlideMinigameController controller) {
                controller.setThermals(payload.thermals());
            }
        });
        // Sends one timer sync request per client tick while connected; outside glide all request
        // state is reset first, so stale ids never match.
        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            if (MinimegaClient.getMinigame() != Minigame.GLIDE) {
                TimerStorage.id = 0;
                TimerStorage.lastServerId = Integer.MIN_VALUE;
                TimerStorage.sendTimes.clear();
            }

            // The id is recorded with its send time before sending, so the reply can compute the
            // round trip.
            ClientPacketListener connection = client.getConnection();
            if (connection != null) {
                int id = TimerStorage.id++;
                TimerStorage.sendTimes.put(id, System.nanoTime());
                connection.send(ClientNetworking.getInstance().play(new C2STimerSynchronizationPayload(id)));
            }
        });

        // Corrects the glide timer from the server's duration. For example, sent at t, answered at
        // t+40 ms with 12.500 s, the clock is set to 12.480 s.
        ClientPlayNetworking.registerGlobalReceiver(S2CTimerSynchronizationPayload.TYPE, (payload, context) -> {
            int number = payload.number();
            Duration duration = payload.duration();
            // Replies older than the newest accepted are dropped, so an out-of-order reply cannot
            // move the timer back.
            if (number < TimerStorage.lastServerId) return;
            TimerStorage.lastServerId = number;
            // The entry is removed on use, so a duplicate reply finds no entry; the fastutil map
            // then returns its default 0 and the reply is ignored.
            long sendTime = TimerStorage.sendTimes.remove(number);
            if (sendTime == 0L) return;
            long now = System.nanoTime();
            long rtt = now - sendTime;
            // half the round trip approximates the server-to-client delay
            GlideMinigameController.setClientTimeFromServer(
                    duration.minusNanos(rtt / 2)
            );
            // Requests older than this reply can no longer be accepted, so their send times are
            // discarded to keep the map small.
            TimerStorage.sendTimes.int2LongEntrySet().removeIf(a -> a.getIntKey() < number);
        });
        // Round results are driven by position updates, but not while the map transition screen is
        // open.
        ClientPlayNetworking.registerGlobalReceiver(S2CPlayerPositionsPayload.TYPE, (payload, context) -> {
            // The tracker list is built on the network thread, and screen changes are done on the
            // client thread through execute.
            if (!(context.client().screen instanceof MapTransitionScreen)) {
                List<RemotePlayerTracker> list = payload.playerInformations().stream().map(RemotePlayerTracker::new).toList();
                context.client().execute(() -> {
                    if (((EntityExtension) context.player()).mm$finishedMap()) {
                        // Results open only after the local player finished and no shield with
                        // positive priority is showing; while a shield has priority, any open
                        // results screen is closed instead.
                        if (shield.getPriority() <= 0) {
                            context.client().setScreen(new RoundResultsScreen(null, list));
                        } else {
                            Screen currentScreen = context.client().screen;
                            if (currentScreen instanceof RoundResultsScreen screen) {
                                screen.onClose();
                            }
                        }
                    }
                });
            }
        });
        // Applies server checkpoint state on the client thread. It clears the previous box, sets
        // respawn and current checkpoints and the finished flag, stops boosts, and sets the score.
        ClientPlayNetworking.registerGlobalReceiver(S2CCheckpointsRespawnUpdatePayload.TYPE, (payload, context) -> {
            context.client().execute(() -> {
                EntityExtension player = (EntityExtension) context.player();
                player.mm$clearPrevAABB();
                player.mm$respawnCheckpoint(payload.respawnCheckpoint());
                player.mm$checkpoint(payload.checkpoint());
                player.mm$finishedMap(payload.finishedMap());
                player.mm$abortBoosts();
                MinimegaClient.score = payload.score();
            });
        });
        // Uploads a glide match result; the upload is skipped when leaderboards are off, in
        // creative or spectator, or when the Legacy4J flag in the result differs from this
        // client's.
        ClientPlayNetworking.registerGlobalReceiver(S2CMatchToSubmit.TYPE, (payload, context) -> {
            if (!MinimegaClient.leaderboardsCounted) return;
            if (Minecraft.getInstance().player.gameMode() == GameType.CREATIVE || Minecraft.getInstance().player.gameMode() == GameType.SPECTATOR)
                return;
            if (payload.obj().legacy4j() != ModLoader.isLegacy4jInstalled()) return;
            // The upload runs asynchronously; an error becomes a toast scheduled on the client
            // thread, and a successful result shows nothing.
            submit(payload.obj()).handle((f, t) -> {
                // The message comes from the thrown exception, or from an Error result's exception
                // when the future completed normally.
                String o = t != null ? t.getMessage() : switch (f) {
                    case dev.jab125.minimega.call.Error(Exception e) -> e.getMessage();
                    default -> null;
                };
                if (o != null)
                    Minecraft.getInstance().schedule(() -> {
                        Minimega.LOGGER.error("Failed to upload match result!", t);
                        Minecraft.getInstance().getToastManager().addToast(new SystemToast(SystemToast.SystemToastId.WORLD_ACCESS_FAILURE, Component.literal("Failed to upload match result!"), Component.literal(o)));
                    });
                return null;
            });
        });

        // Replaces the shield only when the incoming priority is at least the current one, so an
        // equal priority also replaces it.
        ClientPlayNetworking.registerGlobalReceiver(S2CDisplayShieldPayload.TYPE, (payload, context) -> {
            if (MinimegaClient.shield.getPriority() <= payload.priority()) {
                boolean legacy4j = ModLoader.isLegacy4jInstalled();
                // Centered horizontally; it is placed lower (y 80 instead of 50) when Legacy4J is
                // installed.
                MinimegaClient.shield = new MinigameShield(context.client().getWindow().getGuiScaledWidth()/2, legacy4j?80:50, payload.component(), payload.sprite(), payload.priority());
            }
        });

        // Protocol handshake: a mismatch is only logged, and the client still answers with its own
        // protocol number, so the connection goes on.
        ClientConfigurationNetworking.registerGlobalReceiver(C2S2CMinimegaProtocolVersionPayload.TYPE, (payload, context) -> {
            int version = payload.version();
            if (version != 601020) {
                Minimega.LOGGER.info("Minimega version mismatch! The server might not like this!");
            }
            context.responseSender().sendPacket(new C2S2CMinimegaProtocolVersionPayload(601020));
        });
        // Downloads the server's packs during configuration without applying them, then tells the
        // server downloading is done.
        ClientConfigurationNetworking.registerGlobalReceiver(S2CDownloadResourcePacksPayload.TYPE, (payload, context) -> {
            List<MinimegaPackObj> packs = payload.packs();
            System.out.println("received packs: " + packs);
            var downloadedPackSource = context.client().getDownloadedPackSource();
            downloadedPackSource.allowServerPacks();
            List<UUID> uuids = new ArrayList<>();
            for (MinimegaPackObj pack : packs) {
                var packUuid = UUID.nameUUIDFromBytes(pack.packId().toString().getBytes(StandardCharsets.UTF_8));
                // Registers for feedback on the pack before pushing it, so its download status is
                // tracked.
                downloadedPackSource.waitForPackFeedback(packUuid);
                downloadedPackSource.pushPack(packUuid, parseResourcePackUrl(pack.url()), pack.hash());
                uuids.add(packUuid);
                cache.put(pack.packId(), pack);
            }
            ((ServerPackManagerExtension)((DownloadedPackSourceAccessor)downloadedPackSource).getManager()).mm$downloadWithoutReloading();
            // Popping right after downloading leaves the packs downloaded but inactive; map
            // transitions push the one each map needs.
            uuids.forEach(downloadedPackSource::popPack);
            // Sent only after the download call returns, so the server learns the downloads are
            // complete before play.
            context.responseSender().sendPacket(new C2SPacksDownloadedPayload());
        });
        // Opens the link screen on the client thread, with the current screen kept as its parent.
        ClientConfigurationNetworking.registerGlobalReceiver(S2CLinkPayload.TYPE, (payload, context) -> {
            System.out.println("/link " + payload.code());
            Minecraft client = context.client();
            client.schedule(() -> {
                Screen parent = client.screen;
                client.setScreen(new LinkScreen(context, payload, parent, client));
            });
        });
        // On success the link screen is closed, then the server is told, both on the client
        // thread; on failure the screen is only marked with an invalid code and the handshake
        // waits.
        ClientConfigurationNetworking.registerGlobalReceiver(S2CLinkScreenUpdatePayload.TYPE, (payload, context) -> {
            if (payload.successful()) {
                // yay we linked
                context.client().schedule(() -> {
                    Screen currentScreen = context.client().screen;
                    if (currentScreen instanceof LinkScreen linkScreen) {
                        linkScreen.onClose();
                    }
                    context.responseSender().sendPacket(new C2SLinkScreenClosedPayload());
                });
            } else {
                Screen currentScreen = context.client().screen;
                if (currentScreen instanceof LinkScreen linkScreen) {
                    linkScreen.invalidCode();
                }
            }
        });
        // Answers the server's join question with the stored choice; without one, a connection
        // made outside the minigames panel is refused with a message.
        ClientConfigurationNetworking.registerGlobalReceiver(S2CJoiningChoicePayload.TYPE, (payload, context) -> {
            if (toServeToServer == null) {
                context.responseSender().disconnect(Component.literal("You need to join via the Mini Games panel!"));
                return;
            }
            context.responseSender().sendPacket(new C2SJoiningChoicePayload(C2SJoiningChoicePayload.joinTypeFromEither(toServeToServer), toServeToServer));
            // Cleared after sending, so each stored choice is used for one connection only.
            toServeToServer = null;
        });
        // Hosts the singleplayer world publicly on join when the www flag is set; the flag is
        // reset first so this runs once per request.
        ClientPlayConnectionEvents.JOIN.register((clientPacketListener, sender, minecraft) -> {
            if (minecraft.hasSingleplayerServer() && Minimega.www) {
                Minimega.www = false;
                assert minecraft.getSingleplayerServer() != null;
                // Errors from hosting are reported on the client thread, both in the log and as a
                // red chat message; success shows nothing here.
                Player2Player.hostWorldToTheWorldWideWeb(minecraft.getSingleplayerServer()).whenComplete((component, throwable) -> {
                    if (throwable != null) {
                        minecraft.execute(() -> {
                            Minimega.LOGGER.error("Failed to port forward world!", throwable);
                            minecraft.gui.getChat().addClientSystemMessage(Component.literal("Failed to port forward world!").withStyle(ChatFormatting.RED));

                        });
                    }
                });
            }
        });
        p2pstuff();
        // The compat class is found and built by reflection, so this code has no compile-time link
        // to it. A missing class or constructor is only logged, while an error thrown inside the
        // constructor is rethrown.
        if (ModLoader.isLegacy4jInstalled()) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Class<?> clazz = lookup.findClass("dev.jab125.minimega.mod.compat.legacy4j.client.Legacy4JCompatClient");
                lookup.findConstructor(clazz, MethodType.methodType(void.class)).invoke();
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException e) {
                Minimega.LOGGER.info("Legacy4J client compat not found!");
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }
        // Compat hooks for optional mods are built only when that mod is loaded.
        if (ModLoader.getInstance().isModLoaded("controlify")) {
            new ControlifyMethodsImpl();
        }
        if (ModLoader.getInstance().isModLoaded("iris")) {
            new IrisMethodsImpl();
        }

        MinecraftClientQuarantineImpl.setup();
        // On disconnect the pack cache is cleared and the ready flag reset, so a new connection
        // starts without these.
        ClientPlayConnectionEvents.DISCONNECT.register((a, b) -> {
            cache.clear();
            ((MinecraftExtension)b).mm$resetReady();
        });

        // Reading this static field initializes MinigamesController if that has not happened yet.
        AttachmentType<MinigamesController> attachmentType = MinigamesController.ATTACHMENT_TYPE;
    }

    /**
     * True only with a matchmaking client that reports itself authenticated.
     */
    public static boolean isauthed() {
        return hasMatchmakingClient() && matchmakingClient.isAuthted();
    }

    /**
     * Created when the class is initialized; it is set to null at startup when it reports itself
     * unplayable.
     */
    static MatchmakingClient matchmakingClient = MatchmakingClient.create();
    /**
     * Set when the client was dropped as unplayable, for screens that tell the user to update.
     */
    private static boolean outdated = false;

    public static boolean isOutdated() {
        return outdated;
    }

    /**
     * False after the unplayable check or when creation gave null; matchmaking calls guarded by
     * this then use their fallbacks.
     */
    public static boolean hasMatchmakingClient() {
        return matchmakingClient != null;
    }
    /**
     * Fetched on first use in hasFeatureOrDefault and then kept for the rest of the session.
     */
    private static FeatureFlagsObj featureFlagsObj;
    private static final boolean UNINTENTIONAL_PIRACY_CHECK = true;
    /**
     * The default is used only when there is no matchmaking client. Otherwise the first call
     * fetches flags synchronously, a fetch error throws a RuntimeException, and the answer is
     * whether the feature is in the list.
     */
    public static boolean hasFeatureOrDefault(String feature, boolean defaultValue) {
        if (!hasMatchmakingClient()) return defaultValue;
        if (featureFlagsObj == null) {
            switch (matchmakingClient.fetchFeatureFlags()) {
                case Ok(FeatureFlagsObj obj) -> featureFlagsObj = obj;
                case dev.jab125.minimega.call.Error(IOException error) -> {
                    Minimega.LOGGER.error("Failed to fetch feature flags: " + error);
                    throw new RuntimeException(error);
                }
                case dev.jab125.minimega.call.Error(Throwable e) -> {
                    Minimega.LOGGER.error("What? that's impossible!", e);
                    throw new RuntimeException(e);
                }
            }
        }
        return featureFlagsObj.features().contains(feature);
    }

    /**
     * Without a matchmaking client it returns an Error result instead of throwing.
     */
    public static Result<Result.Unit, ? extends Exception> submitFeatureFlag(String code) {
        if (!hasMatchmakingClient()) return dev.jab125.minimega.call.Error.ofText("No matchmaking client!");
        return matchmakingClient.submitFeatureFlags(new SubmitCodeObj(code));
    }

    /**
     * Drops an unplayable matchmaking client, then hooks server ticks and shutdown for servers
     * marked p2p.
     */
    private void p2pstuff() {
        if (matchmakingClient == null) return;
        if (!matchmakingClient.isPlayable()) {
            matchmakingClient = null;
            outdated = true;
        }
        // Uses START_SERVER_TICK only on p2p servers. At 20 ticks per second, 50 ticks is 2.5
        // seconds and 600 ticks is 30 seconds.
        ServerTickEvents.START_SERVER_TICK.register(server -> {
            if (!((MinecraftServerExtension)server).mm$p2p()) return;
            tick++;
            // Every 50 ticks a qualifying lobby is advertised and serverUp reset to 2. Once it
            // stops qualifying, the pull call is sent on the next two checks and then no more.
            if (tick % 50 == 0) {
                if (searchForLobby(server)) {
                    MatchmakingClient.asyncG(matchmakingClient::advertiseServer);
                    serverUp = 2;
                } else if (serverUp > 0) {
                    MatchmakingClient.asyncG(matchmakingClient::pullServer);
                    serverUp--;
                }
            }
            // Token refresh every 600 ticks; since 600 is a multiple of 50, the lobby check runs
            // on the same tick.
            if (tick % 600 == 0) {
                MatchmakingClient.asyncG(matchmakingClient::refreshToken);
            }
        });
        // On shutdown of a p2p server, unless an auth is in progress, it refreshes the token,
        // pulls the listing and closes the UPnP TCP port the server used.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            if (!((MinecraftServerExtension)server).mm$p2p()) return;
            if (matchmakingClient.authing()) return;
            matchmakingClient.refreshToken(false);
            matchmakingClient.pullServer();
            var extension = (MinecraftServerExtension) server;
            UPnP.closePortTCP(extension.mm$getPort());
        });
    }

    /**
     * Counts ticks of p2p servers only; it is never reset in this class, so it carries across
     * servers.
     */
    private int tick;
    /**
     * Number of pull calls still to send after the lobby stops qualifying.
     */
    int serverUp = 2;
    /**
     * Finds the first public lobby matching this client's Legacy4J state, game protocol, mod
     * protocol and the requested minigame, and returns it as "ip:port"; empty when none match, and
     * an error result is passed through.
     */
    public static Result<Optional<String>, IOException> searchForLobby(Minigame<?> minigame) {
        return matchmakingClient.getPublicServers().map(lobbiesObj -> {
            Optional<LobbiesObj.Lobby> legacy = lobbiesObj.lobbies()
                    .stream()
                    .filter(a -> a.legacy4j() == ModLoader.isLegacy4jInstalled() && a.minecraftProtocolVersion() == SharedConstants.getProtocolVersion() && a.minimegaProtocolVersion() == 601020 && a.minigame() == minigame.getId())
                    .findFirst();
            return legacy.map(lobby -> lobby.ip() + ":" + lobby.port());
        });
    }

    /**
     * Same filter as searchForLobby but without the minigame, returning every compatible lobby.
     */
    public static Result<List<LobbiesObj.Lobby>, IOException> allLobbies() {
        return matchmakingClient.getPublicServers().map(obj -> obj.lobbies().stream().filter(a -> a.legacy4j() == ModLoader.isLegacy4jInstalled() && a.minecraftProtocolVersion() == SharedConstants.getProtocolVersion() && a.minimegaProtocolVersion() == 601020).toList());
    }

    /**
     * Runs the leaderboard fetch off the calling thread.
     */
    public static CompletableFuture<Result<Optional<ReceivedGlideMatchesObj>, IOException>> getLeaderboard(FetchGlideMatchesObj obj) {
        return MatchmakingClient.async(() -> matchmakingClient.getGlideLeaderboard(obj));
    }

    /**
     * True if any level of the server is a lobby that accepts new players, has players, and has a
     * real minigame selected; this decides whether the server is advertised.
     */
    private static boolean searchForLobby(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            MinigamesController minigameController = MinigamesController.getMinigameController(level);
            if (minigameController.isLobby() && minigameController.canAcceptNewPlayers() && minigameController.hasPlayers() && minigameController.getController(Minigame.LOBBY).getMinigameData().minigame().isActualMinigame()) return true;
        }
        return false;
    }

    /**
     * Asynchronous upload used by the match-to-submit receiver.
     */
    public static CompletableFuture<Result<Result.Unit, ? extends Exception>> submit(SubmitGlideMatchObj submitGlideMatchObj) {
        return MatchmakingClient.async(() -> matchmakingClient.uploadMatchResult(submitGlideMatchObj));
    }

    /**
     * Forces a token refresh when a client exists; otherwise it succeeds with false.
     */
    public static Result<Boolean, ? extends Exception> token() {
        if (hasMatchmakingClient()) {
            return matchmakingClient.refreshToken(true);
        }
        return new Ok<>(false);
    }

    /**
     * Used as Minimega.getPlayerInfo; returns null when there is no matchmaking client or the
     * lookup finds nothing.
     */
    public static S2CPlayerInfoObj fromC2S(UUID uuid) {
        if (hasMatchmakingClient()) {
            return matchmakingClient.getPlayerInfoNullable(uuid);
        }
        System.out.println("No matchmakking client!");
        return null;
    }

    /**
     * With no level it returns a new empty controller, not a shared one, so changes to it are
     * lost.
     */
    public static MinigamesController getController() {
        var level = Minecraft.getInstance().level;
        if (level == null) return new MinigamesController();
        return MinigamesController.getMinigameController(level);
    }

    /**
     * Only http and https URLs are accepted; another scheme or a malformed string gives null,
     * which is passed on to pushPack as is.
     */
    @Nullable
    private static URL parseResourcePackUrl(String urlText) {
        try {
            URL url = new URL(urlText);
            String protocol = url.getProtocol();
            return !"http".equals(protocol) && !"https".equals(protocol) ? null : url;
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Shows the payload text as the action bar message.
     */
    private static void receiveS2CDisplayTextPayload(S2CDisplayTextPayload payload, ClientPlayNetworking.Context context) {
        context.player().sendOverlayMessage(payload.component());
    }

    /**
     * Maps each status to its feedback: checkpoint text and sound, a yellow wrong-way message, a
     * glide health update, or a sound for death, boost, thermal and chest. A status not listed
     * does nothing.
     */
    private static void receiveS2CStatusPayload(S2CStatusPayload payload, ClientPlayNetworking.Context context) {
        Consumer<Component> handler = (a) -> context.player().sendOverlayMessage(a);
        Consumer<Component> pulsingHandler = (a) -> context.player().sendOverlayMessage(a);
        switch (payload.status()) {
            case CHECKPOINT:
                handler.accept(Component.translatable("minimega.checkpoint"));
                Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CHECKPOINT.value(), 1.0f, 1.0f));
                break;
            case WRONG_WAY:
                pulsingHandler.accept(Component.translatable("minimega.wrong_way").withStyle(ChatFormatting.YELLOW));
                break;
            case GLIDE_HEALTH_UPDATE:
                ((PlayerExtension)context.player()).mm$setGlideHealth(payload.value());
                break;
            case GLIDE_DEATH:
                context.client().getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.DEATH.value(), 1.0f));
                break;
            case GLIDE_BOOST:
                context.client().getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.BOOST.value(), 1.0f, 1.0f));
                break;
            case GLIDE_THERMAL:
                context.client().getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.THERMAL.value(), 1.0f, 1.0f));
                break;
            case MINIGAME_CHEST:
                context.client().getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CHEST.value(), 1.0f, 1.0f));
                // A chest status also puts a new chest overlay 45 pixels from the right edge,
                // lower with Legacy4J, replacing any chest already showing.
                minigameChest = new MinigameChest(Minecraft.getInstance().getWindow().getGuiScaledWidth() - 45, ModLoader.isLegacy4jInstalled() ? 80 : 50,150);
                break;
        }
    }

    /**
     * Same as hasMatchmakingClient.
     */
    @Deprecated
    public static boolean ableToJoinServer() {
        return (hasMatchmakingClient());
    }

    /**
     * Logs the public server result; it blocks on the request.
     */
    private static int printPublicServers(CommandContext context) throws CommandSyntaxException {
        Minimega.LOGGER.info(matchmakingClient.getPublicServers()+"");
        return 0;
    }

    /**
     * Block position and yaw truncated to whole numbers, collected by addCurrentCoords for
     * writeCoords.
     */
    record Coords(int x, int y, int z, int yRot) {}
    /**
     * Appends the player's block position and yaw as an int, truncated toward zero.
     */
    private static int addCurrentCoords(List list, CommandContext commandContext) throws CommandSyntaxException {
        LocalPlayer player = ((FabricClientCommandSource)commandContext.getSource()).getPlayer();
        BlockPos blockPos = player.blockPosition();
        float yRot = player.getYRot();
        list.add(new Coords(blockPos.getX(), blockPos.getY(), blockPos.getZ(), (int)yRot));
        return 0;
    }

    /**
     * Writes the collected positions as UpdatePlayer rules with no child rules to mmo.json in the
     * working directory; a write failure is rethrown.
     */
    private static int writeCoords(List list, CommandContext commandContext) throws CommandSyntaxException {
        JsonArray jsonElements = new JsonArray();
        for (Coords coord : (List<Coords>)list) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("name", "UpdatePlayer");
            JsonObject parameters = new JsonObject();
            parameters.addProperty("yRot", coord.yRot+"");
            // X and Z are written as text with ".5" appended; for example 3 becomes "3.5" and -3
            // becomes "-2.5".
            parameters.addProperty("spawnX", ((coord.x == 0 ? "-0.5" : (coord.x < 0 ? coord.x + 1 : coord.x)))+".5");
            parameters.addProperty("spawnZ", ((coord.z == 0 ? "-0.5" : (coord.z < 0 ? coord.z + 1 : coord.z)))+".5");
            parameters.addProperty("spawnY", coord.y+"");
            jsonObject.add("parameters", parameters);
            jsonObject.add("childRules", new JsonArray());
            jsonElements.add(jsonObject);
        }
        try {
            Files.writeString(Path.of("mmo.json"), new GsonBuilder().setPrettyPrinting().create().toJson(jsonElements));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return 0;
    }

    /**
     * In battle only, draws the four armor slots as a column 20 pixels from the left, from 32
     * pixels above the middle to 32 pixels below it.
     */
    private static void renderArmorInHud(GuiGraphicsExtractor context, DeltaTracker deltaTracker) {
        if (!(getMinigame() == Minigame.BATTLE)) return;
        int x = 20;
        int centerY = context.guiHeight() / 2;
        int y = centerY-16-16;
        InventoryMenu inventoryMenu = Minecraft.getInstance().player.inventoryMenu;
        // Indices 5 to 8 of the player's inventory menu are its armor slots.
        int armorSlotStart = 5;
        for (int i = armorSlotStart; i < 9; ++i) {
            Slot slot = inventoryMenu.slots.get(i);
            if (slot.hasItem()) {
                context.item(slot.getItem(), x, y);
            } else {
                Identifier noItemIcon = slot.getNoItemIcon();
                // An empty slot shows its placeholder sprite if it has one, at half opacity with
                // Legacy4J and full opacity otherwise.
                if (noItemIcon != null) {
                    context.blitSprite(RenderPipelines.GUI_TEXTURED, noItemIcon, x, y, 16, 16, ModLoader.isLegacy4jInstalled() ? 0.5f : 1.0f);
                }
            }
            y += 16;
        }
    }
}
