/*
 * Client-side setup for the minigames mod. onInitializeClient registers every client hook once at
 * startup. The static fields and helpers below hold the state those hooks share and expose it to
 * the rest of the client. Server packets flow into receivers that update HUD objects, the glide
 * controller, player extension flags and resource packs. Level rendering is split into
 * END_EXTRACTION handlers that snapshot controller data into render-state keys and COLLECT_SUBMITS
 * handlers that draw only from those snapshots. Joining runs in two phases: a create, join or
 * friend choice is stored first and handed to the server during configuration, where packs are
 * also downloaded and cached for later map transitions.
 */
package dev.jab125.minimega.mod.client;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.JsonOps;

import dev.jab125.minimega.call.Ok;
import dev.jab125.minimega.call.Result;
import dev.jab125.minimega.grf.GrfContainer;
import dev.jab125.minimega.grf.networking.GameRuleFilePayload;
import dev.jab125.minimega.grf.newelements.mxml.grf.Checkpoint;
import dev.jab125.minimega.grf.newelements.mxml.grf.DistributeItems;
import dev.jab125.minimega.grf.newelements.mxml.grf.NamedArea;
import dev.jab125.minimega.grf.newelements.mxml.grf.SpawnPositionSet;
import dev.jab125.minimega.grf.newelements.mxml.grf.UpdatePlayer;
import dev.jab125.minimega.grf.newelements.mxml.grf.WorldPosition;
import dev.jab125.minimega.grf.newelements.mxml.grf.__ROOT__;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;
import dev.jab125.minimega.mod.abstractions.networking.ClientNetworking;
import dev.jab125.minimega.mod.client.debug.GlideDebugRenderer;
import dev.jab125.minimega.mod.client.extension.FireworkParticlesStarterExtension;
import dev.jab125.minimega.mod.client.extension.MinecraftExtension;
import dev.jab125.minimega.mod.client.extension.SafetyScreenExtension;
import dev.jab125.minimega.mod.client.gui.bar.FourJBar;
import dev.jab125.minimega.mod.client.gui.overlay.GlideCheckpointMarkerHud;
import dev.jab125.minimega.mod.client.gui.overlay.GlideMedalHud;
import dev.jab125.minimega.mod.client.gui.overlay.GlideProximityIndicatorHud;
import dev.jab125.minimega.mod.client.gui.overlay.GlideScoreHud;
import dev.jab125.minimega.mod.client.gui.overlay.GlideSpeedometerHud;
import dev.jab125.minimega.mod.client.gui.overlay.GlideTimerHud;
import dev.jab125.minimega.mod.client.gui.overlay.MinigameChest;
import dev.jab125.minimega.mod.client.gui.overlay.MinigameShield;
import dev.jab125.minimega.mod.client.gui.screen.LinkScreen;
import dev.jab125.minimega.mod.client.gui.screen.MapTransitionScreen;
import dev.jab125.minimega.mod.client.gui.screen.leaderboard.LeaderboardScreen;
import dev.jab125.minimega.mod.client.gui.screen.leaderboard.RoundResultsScreen;
import dev.jab125.minimega.mod.client.gui.screen.minigame.MinigamesLandingScreen;
import dev.jab125.minimega.mod.client.gui.screen.minigame.NewDataScreen;
import dev.jab125.minimega.mod.client.gui.screen.minigame.SelectMapsScreen;
import dev.jab125.minimega.mod.client.gui.screen.minigame.Side;
import dev.jab125.minimega.mod.client.gui.widget.leaderboard.RemotePlayerTracker;
import dev.jab125.minimega.mod.client.mixin.DownloadedPackSourceAccessor;
import dev.jab125.minimega.mod.client.mixin.MinecraftAccessor;
import dev.jab125.minimega.mod.client.p2p.Player2Player;
import dev.jab125.minimega.mod.client.p2p.matchmaking.MatchmakingClient;
import dev.jab125.minimega.mod.client.p2p.upnp.UPnP;
import dev.jab125.minimega.mod.data.MapInfo;
import dev.jab125.minimega.mod.debug.MinimegaDebug;
import dev.jab125.minimega.mod.extension.EntityExtension;
import dev.jab125.minimega.mod.extension.MinecraftServerExtension;
import dev.jab125.minimega.mod.extension.PlayerExtension;
import dev.jab125.minimega.mod.extension.ServerPackManagerExtension;
import dev.jab125.minimega.mod.init.ModBlocks;
import dev.jab125.minimega.mod.init.ModSounds;
import dev.jab125.minimega.mod.networking.payload.C2S2CMinimegaProtocolVersionPayload;
import dev.jab125.minimega.mod.networking.payload.C2SJoiningChoicePayload;
import dev.jab125.minimega.mod.networking.payload.C2SLinkScreenClosedPayload;
import dev.jab125.minimega.mod.networking.payload.C2SPacksDownloadedPayload;
import dev.jab125.minimega.mod.networking.payload.C2SReadyPayload;
import dev.jab125.minimega.mod.networking.payload.C2SRecreationPayload;
import dev.jab125.minimega.mod.networking.payload.C2STimerSynchronizationPayload;
import dev.jab125.minimega.mod.networking.payload.MinimegaPackObj;
import dev.jab125.minimega.mod.networking.payload.S2CCheckpointsRespawnUpdatePayload;
import dev.jab125.minimega.mod.networking.payload.S2CDisplayShieldPayload;
import dev.jab125.minimega.mod.networking.payload.S2CDisplayTextPayload;
import dev.jab125.minimega.mod.networking.payload.S2CDownloadResourcePacksPayload;
import dev.jab125.minimega.mod.networking.payload.S2CGlideFinishPayload;
import dev.jab125.minimega.mod.networking.payload.S2CJoiningChoicePayload;
import dev.jab125.minimega.mod.networking.payload.S2CLinkPayload;
import dev.jab125.minimega.mod.networking.payload.S2CLinkScreenUpdatePayload;
import dev.jab125.minimega.mod.networking.payload.S2CMapTransitionStartPayload;
import dev.jab125.minimega.mod.networking.payload.S2CMatchToSubmit;
import dev.jab125.minimega.mod.networking.payload.S2COpenDataScreenPayload;
import dev.jab125.minimega.mod.networking.payload.S2CPlayerPositionsPayload;
import dev.jab125.minimega.mod.networking.payload.S2CPlayerSlotObjPayload;
import dev.jab125.minimega.mod.networking.payload.S2CScoreRingCollisionPayload;
import dev.jab125.minimega.mod.networking.payload.S2CStatusPayload;
import dev.jab125.minimega.mod.networking.payload.S2CThermalsPayload;
import dev.jab125.minimega.mod.networking.payload.S2CTimerSynchronizationPayload;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.LobbiesObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.S2CPlayerInfoObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.featureflags.FeatureFlagsObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.featureflags.SubmitCodeObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.friends.UpdateFriendsObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.c2s.FetchGlideMatchesObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.c2s.SubmitGlideMatchObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.s2c.ReceivedGlideMatchesObj;
import dev.jab125.minimega.mod.util.ComponentUtils;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.SpeedDirection;
import dev.jab125.minimega.mod.util.controller.AbstractMinigameController;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;
import dev.jab125.minimega.mod.util.joindata.CreateOrJoin;
import dev.jab125.minimega.mod.util.joindata.CreateParty;
import dev.jab125.minimega.mod.networking.payload.C2SJoiningChoicePayload.FriendData;
import dev.jab125.minimega.mod.util.joindata.JoinParty;
import dev.jab125.minimega.mod.util.joindata.Whatever;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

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
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.attachment.v1.GlobalAttachmentsProvider;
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
import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.debug.DebugScreenDisplayer;
import net.minecraft.client.gui.components.debug.DebugScreenEntries;
import net.minecraft.client.gui.components.debug.DebugScreenEntry;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.SafetyScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.LevelLoadTracker;
import net.minecraft.client.particle.FireworkParticles;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.entity.state.ArmorStandRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.server.DownloadedPackSource;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.ARGB;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class MinimegaClient implements ClientModInitializer {
    /**
     * Pending join choice, written by createLobby, joinPublic or joinFriend. The
     * configuration-phase joining-choice receiver reads it once, sends it and resets it to null;
     * while it is null that receiver sends a Whatever choice instead.
     */
    public static CreateOrJoin toServeToServer = null;

    /**
     * Becomes true only when registerP2pHosting finds the matchmaking client not playable, at the
     * same moment that client is dropped; it is read through isOutdated.
     */
    private static boolean outdated;

    /**
     * Each of the three join helpers overwrites the same pending choice, so the last call before
     * the server's configuration request wins.
     */
    public static void createLobby(MinigameData minigameData) {
        toServeToServer = new CreateParty(minigameData);
    }

    public static void joinPublic(Minigame<?> minigame) {
        toServeToServer = new JoinParty(minigame);
    }

    public static void joinFriend(FriendData data) {
        toServeToServer = data;
    }

    /**
     * Game rule tree of the current dimension as last sent by the server. A payload without a root
     * sets it back to null. The named-area and debug render hooks read it every frame.
     */
    public static __ROOT__ currentDimensionGrf;

    /**
     * Port pair read from noforwarding.txt at startup. Both stay null when the file is absent or
     * cannot be parsed, and both are set together on success.
     */
    @Nullable
    public static Integer internalPort;
    @Nullable
    public static Integer externalPort;

    /**
     * Without a loaded client level this reports Minigame.NONE, so inMinigameServer and the HUD
     * checks treat the title screen like a non-minigame world.
     */
    public static Minigame<?> getMinigame() {
        if (Minecraft.getInstance().level == null) return Minigame.NONE;
        return MinigamesController.getMinigameController(Minecraft.getInstance().level).getActiveMinigame();
    }

    /**
     * When no level is loaded, a fresh NoneMinigameController is built on every call, so nothing
     * stored on the returned object outlives the call.
     */
    public static AbstractMinigameController getMinigameController() {
        if (Minecraft.getInstance().level == null) return new AbstractMinigameController.NoneMinigameController(null);
        return MinigamesController.getMinigameController(Minecraft.getInstance().level).getController(getMinigame());
    }


    public static boolean isOutdated() {
        return outdated;
    }

    /**
     * Returns Ok(false) rather than an error when there is no matchmaking client. Otherwise the
     * refresh runs on the calling thread with true passed through.
     */
    public static Result<Boolean, ? extends Exception> token() {
        if (hasMatchmakingClient()) {
            return matchmakingClient.refreshToken(true);
        } else {
            return new Ok<>(false);
        }
    }

    /**
     * Installed as Minimega.getPlayerInfo. It yields null both when the client has no record and
     * when no matchmaking client exists; the latter also prints to standard output.
     */
    @Nullable public static S2CPlayerInfoObj fromC2S(UUID uuid) {
        if (hasMatchmakingClient()) {
            return matchmakingClient.getPlayerInfoNullable(uuid);
        }
        System.out.println("No matchmakking client!");
        return null;
    }

    /**
     * Same fallback as getMinigameController: a new, empty MinigamesController per call while no
     * level exists, so changes made to it are not kept.
     */
    public static MinigamesController getController() {
        return Minecraft.getInstance().level == null ? new MinigamesController() : MinigamesController.getMinigameController(Minecraft.getInstance().level);
    }

    /**
     * Runs the upload through MatchmakingClient.async so the caller gets a future instead of
     * blocking. The S2CMatchToSubmit receiver chains its error toast onto that future.
     */
    public static CompletableFuture<Result<Result.Unit, ? extends Exception>> submit(SubmitGlideMatchObj submitGlideMatchObj) {
        return MatchmakingClient.async(() -> matchmakingClient.uploadMatchResult(submitGlideMatchObj));
    }

    /**
     * Map infos live as a global attachment on the current connection. With no connection, or with
     * nothing attached, an empty immutable list comes back.
     */
    public static List<MapInfo> getMapInfos() {
        if (Minecraft.getInstance().getConnection() == null) return List.of();
        return ((GlobalAttachmentsProvider) Minecraft.getInstance().getConnection()).globalAttachments().getAttachedOrGet(MapInfo.ATTACHMENT_TYPE, List::of);
    }


    /**
     * Maps each server status to client feedback; both consumers show the component in the
     * action-bar overlay. Status values without a case here do nothing, since the switch has no
     * default.
     */
    private static void receiveS2CStatusPayload(S2CStatusPayload payload, ClientPlayNetworking.Context context) {
        Consumer<Component> handler = component -> context.player().sendOverlayMessage(component);
        Consumer<Component> pulsingHandler = component -> context.player().sendOverlayMessage(component);
        switch (payload.status()) {
            case CHECKPOINT -> {
                handler.accept(Component.translatable("minimega.checkpoint"));
                // payload.value() goes to the checkpoint marker HUD as-is; for GLIDE_HEALTH_UPDATE
                // the same field carries the new glide health instead.
                GlideCheckpointMarkerHud.trigger(payload.value());
                Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CHECKPOINT.value(), 1f, 1f));
            }
            case WRONG_WAY -> {
                pulsingHandler.accept(Component.translatable("minimega.wrong_way").withStyle(ChatFormatting.YELLOW));
            }
            case GLIDE_HEALTH_UPDATE -> {
                ((PlayerExtension)context.player()).mm$setGlideHealth(payload.value());
            }
            case GLIDE_DEATH -> {
                context.client().getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.DEATH.value(), 1f));
            }
            case GLIDE_BOOST -> {
                context.client().getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.BOOST.value(), 1f, 1f));
            }
            case GLIDE_THERMAL -> {
                context.client().getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.THERMAL.value(), 1f, 1f));
            }
            case MINIGAME_CHEST -> {
                context.client().getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CHEST.value(), 1f, 1f));
                // A new chest overlay replaces any previous one. It is anchored 45 scaled pixels
                // in from the right edge, at y 80 instead of 50 when legacy4j is installed.
                minigameChest = new MinigameChest(Minecraft.getInstance().getWindow().getGuiScaledWidth() - 45, ModLoader.isLegacy4jInstalled() ? 80 : 50, 150);
            }
        }
    }

    private static void receiveS2CDisplayTextPayload(S2CDisplayTextPayload payload, ClientPlayNetworking.Context context) {
        context.player().sendOverlayMessage(payload.component());
    }

    /**
     * Draws the armor column only during BATTLE, starting at x 20 and 32 pixels above the vertical
     * center, with one 16-pixel row per armor slot. With a GUI height of 240 the rows land at y
     * 88, 104, 120 and 136 for the four vanilla armor slots.
     */
    private static void renderArmorInHud(GuiGraphicsExtractor context, DeltaTracker deltaTracker) {
        if (getMinigame() != Minigame.BATTLE) return;
        int x = 20;

        int centerY = context.guiHeight() / 2;
        int y = centerY - 16 - 16;

        InventoryMenu inventoryMenu = Minecraft.getInstance().player.inventoryMenu;
        int armorSlotStart = InventoryMenu.ARMOR_SLOT_START;
        for (int i = armorSlotStart; i < InventoryMenu.ARMOR_SLOT_END; i++) {
            Slot slot = inventoryMenu.slots.get(i);
            if (slot.hasItem()) {
                ItemStack item = slot.getItem();
                context.item(item, x, y);
                context.itemDecorations(Minecraft.getInstance().font, item, x, y);
            } else {
                // Empty slots show their placeholder sprite instead, at half opacity when legacy4j
                // is installed. A slot without a placeholder leaves its row blank but still
                // advances y.
                Identifier noItemIcon = slot.getNoItemIcon();
                if (noItemIcon != null) {
                    context.blitSprite(RenderPipelines.GUI_TEXTURED, noItemIcon, x, y, 16, 16, ModLoader.isLegacy4jInstalled() ? 0.5f : 1.0f);
                }
            }
            y += 16;
        }
    }

    // On a 403 the token is refreshed and the update is sent once more.
    public static void syncFriendsList(List<UUID> list) {
        // The whole exchange runs through MatchmakingClient.asyncG, so the caller returns at once
        // and the outcome of the retried update is discarded.
        MatchmakingClient.asyncG(() -> {
            Optional<Integer> opt = matchmakingClient.updateFriendsList(new UpdateFriendsObj(list)).opt();
            // The retry is attempted only when the first result yields the code 403; any other
            // code or outcome ends the task here.
            if (opt.isPresent() && 403 == opt.get()) {
                matchmakingClient.refreshToken(false).map(refreshed -> {
                    if (refreshed) {
                        matchmakingClient.updateFriendsList(new UpdateFriendsObj(list));
                    }
                    return Result.UNIT;
                });
            }
        });
    }

    /**
     * True in any minigame, the lobby included, since only NONE counts as outside.
     */
    public static boolean inMinigameServer() {
        return getMinigame() != Minigame.NONE;
    }

    @Override
    public void onInitializeClient() {
        // Constructed only for what its constructor does; the instance is not kept.
        new MinimegaClientMethodsImpl();
        ClientPlayNetworking.registerGlobalReceiver(GameRuleFilePayload.TYPE, (payload, context) -> {
            currentDimensionGrf = payload.root().orElse(null);
        });
        // The config subdirectory is created if missing. The mkdirs result is ignored, so a
        // failure only surfaces later as a write or read error caught below.
        Path minimegaDir = ModLoader.getInstance().getConfigDir().resolve("minimega");
        minimegaDir.toFile().mkdirs();
        Path readmeFile = minimegaDir.resolve("README.md");
        // The README is written only when absent, so edits survive restarts and deleting it makes
        // the next start regenerate it. A write failure is logged and startup continues.
        if (!readmeFile.toFile().exists()) {
            try {
                String readme = """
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
                Files.writeString(readmeFile, readme);
            } catch (Throwable t) {
                Minimega.LOGGER.error("Failed to create README.md", t);
            }
        }
        Path noForwardingFile = minimegaDir.resolve("noforwarding.txt");
        if (noForwardingFile.toFile().isFile()) {
            try {
                // The content is stripped and every line break removed before splitting on the
                // colon, so " 30000:30001\n" yields internal 30000 and external 30001. Any part
                // count other than two, or a non-integer part, lands in the catch, which logs and
                // leaves both ports null.
                String content = Files.readString(noForwardingFile).strip().replace("\r\n", "").replace("\n", "");
                String[] split = content.split(":");
                if (split.length != 2) throw new IllegalArgumentException("2 integers are needed in noforwarding.txt!");
                int internal = Integer.parseInt(split[0]);
                int external = Integer.parseInt(split[1]);

                // Both fields are assigned only after both integers have parsed, so they are never
                // left half-set.
                internalPort = internal;
                externalPort = external;
                Minimega.LOGGER.info("Manually set ports.");
            } catch (Throwable e) {
                Minimega.LOGGER.error("Failed to read manual ports!", e);
            }
        }
        // SSL setup failure is fatal to client initialization: the throwable is wrapped and
        // rethrown.
        try {
            MatchmakingClient.sslsetup();
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
        // Hooks used by common code. Single-player ownership holds only for an integrated server
        // whose owner matches the given name and id, and player lookups go through fromC2S.
        Minimega.isSingleplayerOwner = (server, nameAndId) -> server instanceof IntegratedServer integratedServer && integratedServer.isSingleplayerOwner(nameAndId);
        Minimega.getPlayerInfo = MinimegaClient::fromC2S;

        UPnP.waitInit();

        // Client-side commands. Among them, only ready with an argument sends a game packet
        // (C2SReadyPayload); every command returns 0.
        ClientCommandRegistrationCallback.EVENT.register((commandDispatcher, commandBuildContext) -> {
            // Each inspection command reads the controller attached to the command source's level
            // and echoes the value as literal text.
            LiteralArgumentBuilder<FabricClientCommandSource> activeMinigameCommand = ClientCommands.literal("crevor").executes(context -> {
                Minigame<?> minigame = MinigamesController.getMinigameController(context.getSource().getLevel()).getActiveMinigame();
                context.getSource().sendFeedback(ComponentUtils.literal(""+minigame));
                return 0;
            });
            LiteralArgumentBuilder<FabricClientCommandSource> finishLineCommand = ClientCommands.literal("celx").executes(context -> {
                MinigamesController minigameController = MinigamesController.getMinigameController(context.getSource().getLevel());
                // The finish line always comes from the GLIDE controller, whichever minigame is
                // active.
                minigameController.getActiveMinigame();
                AABB finishLine = minigameController.getController(Minigame.GLIDE).getFinishLine();
                context.getSource().sendFeedback(ComponentUtils.literal("" + finishLine));
                return 0;
            });
            LiteralArgumentBuilder<FabricClientCommandSource> controllerStateCommand = ClientCommands.literal("crelk").executes(context -> {
                MinigamesController minigameController = MinigamesController.getMinigameController(context.getSource().getLevel());
                // The whole controller is encoded to JSON with its codec and pretty-printed.
                // Partial-result errors are logged, and a total encoding failure throws out of the
                // command.
                var json = MinigamesController.CODEC.encodeStart(JsonOps.INSTANCE, minigameController).resultOrPartial(Minimega.LOGGER::error).orElseThrow();
                context.getSource().sendFeedback(ComponentUtils.literal(new GsonBuilder().setPrettyPrinting().create().toJson(json)));

                return 0;
            });
            LiteralArgumentBuilder<FabricClientCommandSource> gameRulesCommand = ClientCommands.literal("ccc").executes(context -> {
                var grf = ((GrfContainer)context.getSource().getLevel()).getGrf();
                context.getSource().sendFeedback(ComponentUtils.literal(grf.toString()));
                return 0;
            });
            LiteralArgumentBuilder<FabricClientCommandSource> minigameDataCommand = ClientCommands.literal("crald").executes(context -> {
                MinigamesController minigameController = MinigamesController.getMinigameController(context.getSource().getLevel());
                context.getSource().sendFeedback(ComponentUtils.literal("" + minigameController.getMinigameData()));
                return 0;
            });
            LiteralArgumentBuilder<FabricClientCommandSource> ready = ClientCommands.literal("ready").executes((c) -> {
                // Outside the lobby, both forms of ready return without any feedback.
                if (getMinigame() != Minigame.LOBBY) return 0;

                c.getSource().sendFeedback(Component.translatable("minimega.ready", ((MinecraftExtension)c.getSource().getClient()).mm$isReady()));
                return 0;
            }).then(
                    ClientCommands.argument("is-ready", BoolArgumentType.bool())
                            .executes(c -> {
                                if (getMinigame() != Minigame.LOBBY) return 0;
                                boolean bool = BoolArgumentType.getBool(c, "is-ready");
                                // The server is told first, then the local flag is set to the same
                                // value, and the echoed state is read back from that local flag.
                                c.getSource().getClient().getConnection().send(ClientNetworking.getInstance().play(new C2SReadyPayload(bool)));
                                ((MinecraftExtension) c.getSource().getClient()).mm$ready(bool);
                                c.getSource().sendFeedback(Component.translatable("minimega.ready", ((MinecraftExtension) c.getSource().getClient()).mm$isReady()));
                                return 0;
                            })
            );
            LiteralArgumentBuilder<FabricClientCommandSource> vote = ClientCommands.literal("vote").executes(c -> {
                if (getMinigame() != Minigame.LOBBY) return 0;
                // Opening the voting screen is queued on the client with schedule. The screen
                // receives the lobby minigame, the player's stored vote from mm$vote, the lobby's
                // selected maps and the map infos attached to the connection.
                c.getSource().getClient().schedule(() -> {
                    MinigameData minigameData = getController().getController(Minigame.LOBBY).getMinigameData();
                    c.getSource().getClient().setScreen(SelectMapsScreen.createMapVotingScreen(minigameData.minigame(), null, ((MinecraftExtension)c.getSource().getClient()).mm$vote(), minigameData.selectedMaps(), getMapInfos()));
                });
                return 0;
            });

            commandDispatcher.register(activeMinigameCommand);
            commandDispatcher.register(finishLineCommand);
            commandDispatcher.register(controllerStateCommand);
            commandDispatcher.register(gameRulesCommand);
            commandDispatcher.register(minigameDataCommand);
            commandDispatcher.register(ready);
            commandDispatcher.register(vote);

            LiteralArgumentBuilder<FabricClientCommandSource> mmdebug = ClientCommands.literal("mmdebug")
                    .executes(context -> {
                        // Flips a global debug switch each time it runs.
                        MinimegaDebug.render = !MinimegaDebug.render;
                        return 0;
                    });

            LiteralArgumentBuilder<FabricClientCommandSource> refresh = ClientCommands.literal("mmrefli")
                    .executes(context -> {
                        LeaderboardScreen.CACHE.clear();
                        return 0;
                    });
            LiteralArgumentBuilder<FabricClientCommandSource> party = ClientCommands.literal("mmprty")
                    .executes(context -> {
                        context.getSource().sendFeedback(ComponentUtils.literal("" + FourJBar.payload));
                        return 0;
                    });

            LiteralArgumentBuilder<FabricClientCommandSource> sfriends = ClientCommands.literal("mmsfriends")
                    .executes(c -> {
                        // The friends list is fetched synchronously on the thread running the
                        // command, and any error result is shown as the literal text err.
                        String string = matchmakingClient.fetchFriendsList().opt().map(friendsObj -> friendsObj.friends().toString()).orElse("err");
                        c.getSource().sendFeedback(Component.literal(string));
                        return 0;
                    });
            commandDispatcher.register(party);
            commandDispatcher.register(mmdebug);
            commandDispatcher.register(refresh);
            commandDispatcher.register(sfriends);
        });
        BlockColorRegistry.register(List.of(
                new BlockColor() {
                    @Override
                    public int getColor(BlockState state, @Nullable BlockAndTintGetter level, @Nullable BlockPos pos, int tintIndex) {
                        // Powered states get a color from a Random seeded with the position's
                        // hash, so a given block keeps the same color every frame;
                        // nextInt(0xFFFFFF) yields 0 to 0xFFFFFE. Unpowered states get -16777216,
                        // which is 0xFF000000, opaque black.
                        return state.getValue(BlockStateProperties.POWER) > 0 ? new Random(pos.hashCode()).nextInt(0xFFFFFF) : -16777216;
                    }
                }
        ), ModBlocks.BOOSTER_VISUALIZER, ModBlocks.QBOOSTER_VISUALIZER);

        // The beacon path is split in two. Extraction copies the glide controller's beams, the
        // partial tick and the game time into the level render state, and the submit handler
        // further down draws only from that snapshot.
        BeaconRenderer beaconRenderer = new BeaconRenderer();
        RenderStateDataKey<BeaconRenderData> beaconRenderDataKey = RenderStateDataKey.create(() -> "Beacon Render Data Key");
        LevelRenderEvents.END_EXTRACTION.register(levelRenderContext -> {
            AbstractMinigameController found = getController().getController(Minigame.GLIDE);
            if (found instanceof GlideMinigameController controller) {
                // List.copyOf freezes the beams, so later changes to the controller's list do not
                // alter what this frame draws. When the GLIDE controller is not a
                // GlideMinigameController, nothing is stored and the submit handler finds no data.
                levelRenderContext.levelState().setData(
                    beaconRenderDataKey,
                    new BeaconRenderData(
                        List.copyOf(controller.getBeaconBeams()),
                        levelRenderContext.deltaTracker().getGameTimeDeltaPartialTick(false),
                        levelRenderContext.level().getGameTime()
                    )
                );
            } else {
                return;
            }
        });
        RenderStateDataKey<List<NamedArea>> namedAreasDataKey = RenderStateDataKey.create(() -> "Named Areas Data Key");
        // Named areas are stored whenever a tumble controller is returned and a game rule file
        // root was received.
        LevelRenderEvents.END_EXTRACTION.register(levelRenderContext -> {
            AbstractMinigameController found = getController().getController(Minigame.TUMBLE);
            if (found instanceof AbstractMinigameController<?> controller && currentDimensionGrf != null) {
                levelRenderContext.levelState().setData(
                    namedAreasDataKey,
                    List.copyOf(
                        currentDimensionGrf.getLevelRules()
                            .streamOf(NamedArea.class)
                            .toList()
                    )
                );
            } else {
                return;
            }
        });
        LevelRenderEvents.BEFORE_GIZMOS.register((LevelRenderEvents.BeforeGizmos) levelRenderContext -> {
            if (levelRenderContext.levelState() == null) return;
            List<NamedArea> data = levelRenderContext.levelState().getData(namedAreasDataKey);
            if (data == null) return;
            for (NamedArea area : data) {
            }
        });
        GlideDebugRenderer glideDebugRenderer = new GlideDebugRenderer();
        // Glide's debug boxes are emitted with the level's other gizmos, seen from the extracted
        // camera; the renderer reads no debug values and culls nothing.
        LevelRenderEvents.END_EXTRACTION.register(levelRenderContext -> {
            Vec3 camera = levelRenderContext.levelState().cameraRenderState.pos;
            glideDebugRenderer.emitGizmos(camera.x(), camera.y(), camera.z(), null, null, levelRenderContext.deltaTracker().getGameTimeDeltaPartialTick(false));
        });
        // Debug spawn points collected during extraction are kept under this key so the submit
        // phase can draw an armor stand at each of them.
        RenderStateDataKey<List<UpdatePlayer>> updatePlayers = RenderStateDataKey.create(() -> "UpdatePlayers Data Key");
        LevelRenderEvents.END_EXTRACTION.register((LevelRenderEvents.EndExtraction) levelRenderContext -> {
            // Runs only while the minigame_debug_renderer debug entry is enabled. During an active
            // minigame it runs only in a development environment.
            if (!Minecraft.getInstance().debugEntries.isCurrentlyEnabled(Minimega.id("minigame_debug_renderer"))) return;
            if (getController().isActive() && !ModLoader.getInstance().isDevelopmentEnvironment()) return;
            AbstractMinigameController found = getController().getController(getController().getActiveMinigame());
            if (found instanceof AbstractMinigameController<?> controller) {
                ArrayList<UpdatePlayer> list = new ArrayList<>();
                List<DistributeItems> data = List.copyOf(currentDimensionGrf.getLevelRules()
                    .flatStreamOf(DistributeItems.class)
                    .toList());
                for (DistributeItems distributeItems : data) {
                    // Each group gets a color from a Random seeded with its own identifier (the id
                    // hash here, the spawn method plus a fixed offset below, the checkpoint id
                    // after that), so groups keep stable colors across frames; alpha is forced to
                    // 255. Distribute-item positions are drawn as unit cubes from their block
                    // corner.
                    int color = ARGB.color(255, new Random(distributeItems.id().hashCode()).nextInt(0xFFFFFF));
                    for (WorldPosition worldPosition : distributeItems.flatStreamOf(WorldPosition.class).toList()) {
                        Gizmos.cuboid(new AABB(worldPosition.x(), worldPosition.y(), worldPosition.z(), worldPosition.x() + 1, worldPosition.y() + 1, worldPosition.z() + 1), GizmoStyle.stroke(color));
                    }
                }
                List<SpawnPositionSet> dataSet = List.copyOf(currentDimensionGrf.getLevelRules()
                    .flatStreamOf(SpawnPositionSet.class)
                    .toList());
                for (SpawnPositionSet spawnPositionSet : dataSet) {
                    int color = ARGB.color(255, new Random(spawnPositionSet.method() + 1677721).nextInt(0xFFFFFF));
                    for (UpdatePlayer updatePlayer : spawnPositionSet.updatePlayerStream().toList()) {
                        Vec3 pos = updatePlayer.getPos();
                        // Spawn points are drawn as boxes 0.6 wide and 1.8 tall, centered on the
                        // point in x and z and standing on it. A point at (10.5, 64, -3.5) spans x
                        // 10.2 to 10.8, y 64 to 65.8 and z -3.8 to -3.2.
                        AABB aabb = new AABB(pos.x() - 0.3, pos.y(), pos.z() - 0.3, pos.x() + 0.3, pos.y() + 1.8, pos.z() + 0.3);
                        Gizmos.cuboid(aabb, GizmoStyle.stroke(color));
                        list.add(updatePlayer);
                    }
                }
                // Checkpoints contribute the UpdatePlayer rules directly beneath each one. The
                // level's own direct UpdatePlayer rules follow, all in one fixed-seed color. Every
                // point drawn is also added to the list for the armor-stand pass.
                List<Checkpoint> dataSet2 = List.copyOf(currentDimensionGrf
                    .getLevelRules()
                    .flatStreamOf(Checkpoint.class)
                    .toList());
                for (Checkpoint checkpoint : dataSet2) {
                    checkpoint.hashCode();
                    int color = ARGB.color(255, new Random(checkpoint.id()).nextInt(0xFFFFFF));
                    for (UpdatePlayer updatePlayer : checkpoint.streamOf(UpdatePlayer.class).toList()) {
                        Vec3 pos = updatePlayer.getPos();
                        AABB aabb = new AABB(pos.x() - 0.3, pos.y(), pos.z() - 0.3, pos.x() + 0.3, pos.y() + 1.8, pos.z() + 0.3);
                        Gizmos.cuboid(aabb, GizmoStyle.stroke(color));
                        list.add(updatePlayer);
                    }
                }
                currentDimensionGrf.getLevelRules();
                int color = ARGB.color(255, new Random(676767L).nextInt(0xFFFFFF));
                for (UpdatePlayer updatePlayer : currentDimensionGrf.getLevelRules().streamOf(UpdatePlayer.class).toList()) {
                    Vec3 pos = updatePlayer.getPos();
                    AABB aabb = new AABB(pos.x() - 0.3, pos.y(), pos.z() - 0.3, pos.x() + 0.3, pos.y() + 1.8, pos.z() + 0.3);
                    Gizmos.cuboid(aabb, GizmoStyle.stroke(color));
                    list.add(updatePlayer);
                }

                // The list is stored only on this path. When the debug entry is off or the
                // controller check fails, no data is set and the armor-stand submit handler
                // returns early.
                levelRenderContext.levelState().setData(updatePlayers, list);
            } else {
                return;
            }
        });
        // For each debug spawn point, a fresh armor stand render state is built every frame: base
        // plate, arms, a diamond sword in each hand, and the rule's position, pitch and yaw (body
        // and head share the yaw).
        LevelRenderEvents.COLLECT_SUBMITS.register(levelRenderContext -> {
            if (levelRenderContext.levelState() == null) return;
            List<UpdatePlayer> data = levelRenderContext.levelState().getData(updatePlayers);
            if (data == null) return;
            for (UpdatePlayer player : data) {
                ArmorStandRenderState armorStandRenderState = new ArmorStandRenderState();
                armorStandRenderState.entityType = EntityType.ARMOR_STAND;
                Vec3 pos = player.getPos();
                armorStandRenderState.x = pos.x;
                armorStandRenderState.y = pos.y;
                armorStandRenderState.z = pos.z;
                armorStandRenderState.xRot = player.xRot();
                armorStandRenderState.bodyRot = armorStandRenderState.yRot = player.yRot();
                armorStandRenderState.showBasePlate = true;
                armorStandRenderState.showArms = true;
                armorStandRenderState.rightHandItemStack = Items.DIAMOND_SWORD.getDefaultInstance();
                armorStandRenderState.rightHandItemState.clear();
                armorStandRenderState.leftHandItemStack = Items.DIAMOND_SWORD.getDefaultInstance();
                armorStandRenderState.leftHandItemState.clear();
                // The hand item states were cleared above and are refilled here, so both swords
                // resolve to models in the third-person hand contexts.
                ItemModelResolver itemModelResolver = Minecraft.getInstance().getItemModelResolver();
                itemModelResolver.updateForTopItem(armorStandRenderState.leftHandItemState, armorStandRenderState.leftHandItemStack, ItemDisplayContext.THIRD_PERSON_LEFT_HAND, null, null, 0);
                itemModelResolver.updateForTopItem(armorStandRenderState.rightHandItemState, armorStandRenderState.rightHandItemStack, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, null, null, 0);
                CameraRenderState cameraRenderState = levelRenderContext.levelState().cameraRenderState;
                Vec3 cameraRenderStatePos = cameraRenderState.pos;
                double x = cameraRenderStatePos.x();
                double y = cameraRenderStatePos.y();
                double z = cameraRenderStatePos.z();
                // The entity dispatcher takes camera-relative offsets, so the stand's world
                // position minus the extracted camera position is passed in.
                Minecraft.getInstance().getEntityRenderDispatcher().submit(
                    armorStandRenderState,
                    cameraRenderState,
                    armorStandRenderState.x - x,
                    armorStandRenderState.y - y,
                    armorStandRenderState.z - z,
                    levelRenderContext.poseStack(),
                    levelRenderContext.submitNodeCollector()
                );
            }
        });
        // Each beam is drawn in its own pushed pose. The negated camera position makes coordinates
        // camera-relative, the beam's block position is added, and then one unit is stepped back
        // against the beam direction before the beam renderer gets the direction, length and game
        // time.
        LevelRenderEvents.COLLECT_SUBMITS.register(levelRenderContext -> {
            if (levelRenderContext.levelState() == null) return;
            BeaconRenderData data = levelRenderContext.levelState().getData(beaconRenderDataKey);
            if (data == null) return;
            for (GlideMinigameController.BeaconBeam beaconBeam : data.beams()) {
                long gameTime1 = data.gameTime();
                float partialTick = data.gameTimeDeltaPartialTick();
                PoseStack poseStack = levelRenderContext.poseStack();
                poseStack.pushPose();
                poseStack.translate(levelRenderContext.gameRenderer().getMainCamera().position().multiply(-1, -1, -1));
                BlockPos blockPos1 = beaconBeam.blockPos();
                poseStack.translate(blockPos1.getX(), blockPos1.getY(), blockPos1.getZ());
                poseStack.translate(beaconBeam.beamDirection().getUnitVec3().normalize().multiply(-1, -1, -1));
                beaconRenderer.submit(partialTick, poseStack, levelRenderContext.submitNodeCollector(), beaconBeam.beamDirection(), beaconBeam.beamLength(), gameTime1);
                poseStack.popPose();
            }
        });
        // Held at false, so the render2 path below is chosen only for thermals whose speed
        // direction is not special.
        boolean useOldGraphics = false;

        // Thermals follow the same extract-then-submit split as beacons. Their snapshot also
        // records whether the entity hitbox debug entry is on.
        ThermalRenderer thermalRenderer = new ThermalRenderer();
        RenderStateDataKey<ThermalRenderData> thermalRenderDataKey = RenderStateDataKey.create(() -> "Thermal Render Data");
        LevelRenderEvents.END_EXTRACTION.register(levelRenderContext -> {
            AbstractMinigameController found = getController().getController(Minigame.GLIDE);
            if (found instanceof GlideMinigameController controller) {
                levelRenderContext.levelState().setData(
                        thermalRenderDataKey,
                        new ThermalRenderData(
                                List.copyOf(controller.getThermals()),
                                levelRenderContext.deltaTracker().getGameTimeDeltaPartialTick(false),
                                levelRenderContext.level().getGameTime(),
                                Minecraft.getInstance().debugEntries.isCurrentlyEnabled(DebugScreenEntries.ENTITY_HITBOXES)
                        )
                );
            } else {
                return;
            }
        });
        LevelRenderEvents.COLLECT_SUBMITS.register(levelRenderContext -> {
            if (levelRenderContext.levelState() == null) return;
            ThermalRenderData data = levelRenderContext.levelState().getData(thermalRenderDataKey);
            if (data == null) return;
            // One outer pose cancels the camera position for all thermals and is popped after the
            // loop. Each thermal gets its own inner push and pop, so translations do not leak
            // between thermals.
            PoseStack poseStack = levelRenderContext.poseStack();
            poseStack.pushPose();
            poseStack.translate(levelRenderContext.gameRenderer().getMainCamera().position().multiply(-1, -1, -1));
            for (GlideMinigameController.Thermal thermal : data.thermals) {
                poseStack.pushPose();
                if (useOldGraphics || !thermal.speedDirection().isSpecial()) {
                    int i = 0xF000F0;
                    int overlayCoords = OverlayTexture.NO_OVERLAY;
                    thermalRenderer.render2(levelRenderContext.submitNodeCollector(), ((MinecraftAccessor)Minecraft.getInstance()).getBlockModelResolver(), thermal, -999999, poseStack, i, overlayCoords, null);
                } else {
                    if (data.renderHitboxes) {
                        AABB bounds = thermal.bounds();
                        Box aabb = new Box((int)bounds.minX, (int)bounds.minY, (int)bounds.minZ, (int)bounds.maxX, (int)bounds.maxY, (int)bounds.maxZ);
                        float x1 = aabb.x0();
                        float x2 = aabb.x1();
                        float y1 = aabb.y0();
                        float y2 = aabb.y1();
                        float z1 = aabb.z0();
                        float z2 = aabb.z1();
                        levelRenderContext.submitNodeCollector().submitCustomGeometry(poseStack, RenderTypes.lines(), (pose, vertexConsumer) -> {
                        });
                    }
                    // Only thermals with a non-negative static lift get the animated prism. V
                    // scrolls by -(game time + partial) / 50 and, for non-natural thermals, U
                    // scrolls by +(game time + partial) / 50; at game time 100 with partial 0 that
                    // gives ofV -2 and ofU 2, while natural thermals keep ofU 0.
                    if (thermal.staticLift() >= 0) {
                        int color = -1;
                        int light = LightCoordsUtil.pack(15, 15);
                        long gameTime = data.gameTime();
                        float partial = data.gameTimeDeltaPartialTick();
                        boolean natural = thermal.speedDirection() == SpeedDirection.NATURAL;
                        float ofU = natural ? 0 : (gameTime + partial) / 50.0f;
                        float ofV = -(gameTime + partial) / 50.0f;
                        AABB bounds = thermal.bounds();
                        int overlay = OverlayTexture.NO_OVERLAY;

                        // Bounds are truncated to whole blocks by the int casts, which round
                        // toward zero: a min x of -2.7 becomes -2 and a max x of 3.9 becomes 3.
                        Box aabb = new Box((int)bounds.minX, (int)bounds.minY, (int)bounds.minZ, (int)bounds.maxX, (int)bounds.maxY, (int)bounds.maxZ);
                        float x1 = aabb.x0();
                        float x2 = aabb.x1();
                        float y1 = aabb.y0();
                        float y2 = aabb.y1();
                        float z1 = aabb.z0();
                        float z2 = aabb.z1();

                        // The prism is an octagon inscribed in the box's ellipse, with vertices at
                        // 22.5 + 45·i degrees around the center. For a box 4 wide in x and z, the
                        // first vertex is about (cx + 1.85, cz + 0.77) and each side is about 1.53
                        // long.
                        float cx = (x1 + x2) / 2;
                        float cz = (z1 + z2) / 2;
                        float rx = (x2 - x1) / 2; // half width
                        float rz = (z2 - z1) / 2;

                        int steps = 8; // number of facets
                        Vec3[] points = new Vec3[steps];
                        for (int i = 0; i < steps; i++) {
                            double angle = Math.toRadians(45 * i + 22.5);
                            float px = (float)(cx + rx * Math.cos(angle));
                            float pz = (float)(cz + rz * Math.sin(angle));
                            points[i] = new Vec3(px, 0, pz);
                        }

                        // Natural thermals use thermal_1 and the others thermal_2. The picker
                        // derives the render type from that texture and reports whether its shader
                        // draws back faces.
                        net.minecraft.resources.Identifier resLoc = net.minecraft.resources.Identifier.parse(natural ? "minimega:textures/block/thermal_1.png" : "minimega:textures/block/thermal_2.png");
                        RenderTypePicker renderTypePicker = new RenderTypePicker(resLoc);
                        // V at the top edge is 0.75 × height / 10, so a 20-block-tall thermal
                        // spans V 0 to 1.5 plus the scroll offset, repeating the texture as height
                        // grows.
                        float yfactor = (y2 - y1) / 10.0f;

                        // --- constants for tiling ---
                        float baseScale = 0.1f;     // adjust this to scale texture (smaller = more repeats)
                        float repeatFactor = 3f; // how many times to repeat across a prism side

                        // accumulate horizontal UV coordinate around the prism
                        float uCursor = 0f;

                        // The octagon is emitted twice while uCursor keeps advancing, so the
                        // second pass overlaps the first with U shifted by one full perimeter's
                        // worth of du.
                        for (int j = 0; j < 2; j++) {
                            for (int i = 0; i < steps; i++) {
                                Vec3 p1 = points[i];
                                Vec3 p2 = points[(i + 1) % steps];

                                // horizontal length around prism
                                float segLen = (float) p1.distanceTo(p2);

                                // scale so the texture repeats nicely
                                float du = segLen * baseScale * repeatFactor;

                                // With baseScale 0.1 and repeatFactor 3, each side adds 0.3 × its
                                // length to U; the 1.53-long side from the example adds about
                                // 0.46.
                                float u1 = uCursor + ofU;
                                float u2 = uCursor + du + ofU;

                                // Each side is submitted as its own quad with zero normals and
                                // full light. Bottom corners use -1, opaque white, and top corners
                                // use 0xFFFFFF, whose alpha byte is zero, so each side fades out
                                // toward the top.
                                levelRenderContext.submitNodeCollector().submitCustomGeometry(
                                    poseStack,
                                    renderTypePicker.type(),
                                    (last, buffer) -> {
                                        // --- bottom-left ---
                                        buffer.addVertex(last, (float) p1.x, y1, (float) p1.z)
                                            .setColor(color)
                                            .setUv(u1, 0.0f * yfactor + ofV)
                                            .setOverlay(overlay)
                                            .setLight(light)
                                            .setNormal(last, 0f, 0f, 0f);

                                        // --- bottom-right ---
                                        buffer.addVertex(last, (float) p2.x, y1, (float) p2.z)
                                            .setColor(color)
                                            .setUv(u2, 0.0f * yfactor + ofV)
                                            .setOverlay(overlay)
                                            .setLight(light)
                                            .setNormal(last, 0f, 0f, 0f);

                                        // --- top-right ---
                                        buffer.addVertex(last, (float) p2.x, y2, (float) p2.z)
                                            .setColor(0xFFFFFF)
                                            .setUv(u2, 0.75f * yfactor + ofV)
                                            .setOverlay(overlay)
                                            .setLight(light)
                                            .setNormal(last, 0f, 0f, 0f);

                                        // --- top-left ---
                                        buffer.addVertex(last, (float) p1.x, y2, (float) p1.z)
                                            .setColor(0xFFFFFF)
                                            .setUv(u1, 0.75f * yfactor + ofV)
                                            .setOverlay(overlay)
                                            .setLight(light)
                                            .setNormal(last, 0f, 0f, 0f);

                                        // When the shader culls back faces, the same quad is
                                        // emitted again in reverse winding so the side stays
                                        // visible from inside the prism.
                                        if (!renderTypePicker.shaderDrawsOnBothSides()) {
                                            // --- top-left ---
                                            buffer.addVertex(last, (float) p1.x, y2, (float) p1.z)
                                                .setColor(0xFFFFFF)
                                                .setUv(u1, 0.75f * yfactor + ofV)
                                                .setOverlay(overlay)
                                                .setLight(light)
                                                .setNormal(last, 0f, 0f, 0f);

                                            // --- top-right ---
                                            buffer.addVertex(last, (float) p2.x, y2, (float) p2.z)
                                                .setColor(0xFFFFFF)
                                                .setUv(u2, 0.75f * yfactor + ofV)
                                                .setOverlay(overlay)
                                                .setLight(light)
                                                .setNormal(last, 0f, 0f, 0f);

                                            // --- bottom-right ---
                                            buffer.addVertex(last, (float) p2.x, y1, (float) p2.z)
                                                .setColor(color)
                                                .setUv(u2, 0.0f * yfactor + ofV)
                                                .setOverlay(overlay)
                                                .setLight(light)
                                                .setNormal(last, 0f, 0f, 0f);

                                            // --- bottom-left ---
                                            buffer.addVertex(last, (float) p1.x, y1, (float) p1.z)
                                                .setColor(color)
                                                .setUv(u1, 0.0f * yfactor + ofV)
                                                .setOverlay(overlay)
                                                .setLight(light)
                                                .setNormal(last, 0f, 0f, 0f);
                                        }

                                    }
                                );

                                // advance UV cursor for next segment
                                uCursor += du;
                            }
                        }
                    }
                }
                poseStack.popPose();
            }
            poseStack.popPose();
        });

        // The shield and chest overlays are drawn every frame and ticked at the end of every
        // client tick. In this class both start as ofNothing placeholders and are only ever
        // replaced with new instances, so these calls never see null here.
        HudElementRegistry.addLast(Minimega.id("shield"), (context, tickCounter) -> {
            shield.render(context, tickCounter.getGameTimeDeltaPartialTick(true));
            minigameChest.render(context, tickCounter.getGameTimeDeltaPartialTick(true));
        });
        ClientTickEvents.END_CLIENT_TICK.register(client -> shield.tick());
        ClientTickEvents.END_CLIENT_TICK.register(client -> minigameChest.tick());
        ClientTickEvents.END_CLIENT_TICK.register(GlideProximityIndicatorHud::tick);
        HudElementRegistry.addLast(Minimega.id("glide_proximity_indicator"), (context, tickCounter) -> GlideProximityIndicatorHud.render(context));
        HudElementRegistry.addLast(Minimega.id("armor"), MinimegaClient::renderArmorInHud);
        // The glide HUD places its parts in numbered slots: timer in slot 0 and speedometer in
        // slot 1 out of two, plus score in slot 2 out of three when the map has score rings.
        // Elapsed time stays zero until the race starts, and the whole HUD hides once the player
        // has finished the map.
        HudElementRegistry.addLast(Minimega.id("timer"), (context, tickCounter) -> {
            if (getMinigame() != Minigame.GLIDE) return;
            var controller = (GlideMinigameController) getMinigameController();
            if (((EntityExtension) Minecraft.getInstance().player).mm$finishedMap()) return;
            Duration elapsed = controller.isBeforeStart() ? Duration.ZERO : GlideMinigameController.getClientDuration();
            boolean showScore = !controller.getScoreRings().isEmpty();
            Font f = Minecraft.getInstance().font;
            GlideMedalHud.render(context, f);
            int countExtractors = showScore ? 3 : 2;
            GlideTimerHud.render(context, f, elapsed, TimerStorage.leaderboardsCounted, 0, countExtractors);
            GlideSpeedometerHud.render(context, f, Minecraft.getInstance().player, 1, countExtractors);
            if (showScore) {
                // The score turns 0xFFFF5555 when the latest timer sync said the run no longer
                // counts for leaderboards. This reads TimerStorage's flag, not the class-level
                // leaderboardsCounted.
                int color = TimerStorage.leaderboardsCounted ? 0xFFFFFFFF : 0xFFFF5555;
                GlideScoreHud.render(context, f, score, color, 2, countExtractors);
            }
        });
        DebugScreenEntries.register(Minimega.id("active_minigame"), new DebugScreenEntry() {
            @Override
            public void display(DebugScreenDisplayer displayer, @Nullable Level level, @Nullable LevelChunk clientChunk, @Nullable LevelChunk serverChunk) {
                displayer.addLine("[Minimega] Active minigame: " + getMinigame().getId());
            }
        });
        // This entry only shows a hint line; whether it is enabled is what gates the spawn-point
        // debug rendering during extraction.
        DebugScreenEntries.register(Minimega.id("minigame_debug_renderer"), new DebugScreenEntry() {
            @Override
            public void display(DebugScreenDisplayer displayer, @Nullable Level level, @Nullable LevelChunk clientChunk, @Nullable LevelChunk serverChunk) {
                displayer.addLine("[Minimega] Press RIGHT_CONTROL + D to view rendered debug data.");
            }
        });
        // With legacy4j installed, no title-screen button is added here. The hook runs in its own
        // phase, ordered after the default phase, so it sees the title screen's widgets after
        // default-phase listeners have run.
        if (!ModLoader.isLegacy4jInstalled()) {
            Identifier phase = Minimega.id("minigames_button");
            ScreenEvents.AFTER_INIT.addPhaseOrdering(Event.DEFAULT_PHASE, phase);
            ScreenEvents.AFTER_INIT.register(phase, (minecraft1, screen, scaledWidth, scaledHeight) -> {
                if (screen instanceof TitleScreen titleScreen) {
                    List<AbstractWidget> buttons = Screens.getWidgets(titleScreen);
                    Optional<AbstractWidget> abstractWidget = buttons.stream().filter(widget -> {
                        // The multiplayer button is found by its translation key, not by position
                        // or displayed text, so it matches in any language. If no such button
                        // exists, the screen is left untouched.
                        if (widget instanceof Button button && button.getMessage().getContents() instanceof TranslatableContents contents && contents.getKey().equals("menu.multiplayer")) {
                            return true;
                        }
                        return false;
                    }).findFirst();
                    if (abstractWidget.isPresent()) {
                        Button multiplayerWidget = (Button) abstractWidget.get();
                        // The multiplayer button is halved and the new button fills the freed
                        // space. A 200-wide button becomes 98 wide, and the minigames button sits
                        // 4 pixels to its right, also 98 wide, spanning the original 200.
                        int newWidth = multiplayerWidget.getWidth() / 2 - 2;
                        multiplayerWidget.setWidth(newWidth);
                        // If the player has not skipped the multiplayer warning, a safety screen
                        // is shown first, and its custom action opens the landing screen with the
                        // safety screen as parent.
                        buttons.add(buttons.indexOf(multiplayerWidget) + 1, Button.builder(
                            Component.translatable("minimega.menu.minigames"),
                            b -> minecraft1.setScreen(
                                minecraft1.options.skipMultiplayerWarning
                                    ? MinigamesLandingScreen.createMinigamesLandingScreen(screen)
                                    : ((Supplier<Screen>) () -> {
                                        SafetyScreen safetyScreen = new SafetyScreen(screen);
                                        ((SafetyScreenExtension) safetyScreen).mm$setCustomAction(f -> minecraft1.setScreen(MinigamesLandingScreen.createMinigamesLandingScreen(f)));
                                        return safetyScreen;
                                    }).get()
                            )
                        ).pos(multiplayerWidget.getX() + newWidth + 4, multiplayerWidget.getY()).width(newWidth).build());
                    }
                }
            });
        }

        // Pack objects announced during configuration, keyed by pack id. The map transition
        // receiver looks packs up here, and the second disconnect hook clears it.
        Map<Identifier, MinimegaPackObj> cache = new HashMap<>();
        ClientPlayNetworking.registerGlobalReceiver(S2CDisplayTextPayload.TYPE, MinimegaClient::receiveS2CDisplayTextPayload);
        ClientPlayNetworking.registerGlobalReceiver(S2CStatusPayload.TYPE, MinimegaClient::receiveS2CStatusPayload);
        ClientPlayNetworking.registerGlobalReceiver(S2CScoreRingCollisionPayload.TYPE, (payload, context) -> {
            // Only collisions by the local player move the score HUD, but every collision with a
            // loaded entity shows the burst and plays the sound.
            if (context.player().getUUID().equals(payload.uuid())) {
                GlideScoreHud.update(payload.level());
            }
            final int large = 0x49D671; // Lime Green
            final int medium = 0xDFBA25; // Gold
            final int small = 0x63CECA; // Diamond
            // The ring level picks the burst color: 2 large, 1 medium, 0 small, any other value
            // large. The sound below uses diamond for 0, gold for 1 and the plain score sound
            // otherwise.
            int color = switch (payload.level()) {
                case 2 -> large;
                case 1 -> medium;
                case 0 -> small;
                default -> large;
            };
            Level level = context.player().level();
            Entity entity = level.getEntity(payload.uuid());
            // A collision by an entity not loaded on this client shows nothing and returns before
            // the local score is touched.
            if (entity == null) return;
            boolean equals = context.player().getUUID().equals(payload.uuid());
            Vec3 position = !equals ? entity.position() : context.player().position();
            Vec3 add = position;
            // For the local player, the burst is placed 2 blocks ahead of the eyes along the view
            // vector and given the player's velocity, so it travels with the glider. Other
            // entities get it at their feet with no velocity.
            if (equals) add = add.add(0, context.player().getEyeHeight(), 0).add(context.player().getViewVector(1).scale(2));
            // The local score is overwritten with the server's total, not incremented.
            if (equals) score = payload.points();
            double x1 = !equals ? 0 : context.player().getDeltaMovement().x();
            double y1 = !equals ? 0 : context.player().getDeltaMovement().y();
            double z1 = !equals ? 0 : context.player().getDeltaMovement().z();
            FireworkParticles.Starter particle = new FireworkParticles.Starter(context.client().level, add.x, add.y, add.z, x1, y1, z1, context.client().particleEngine, List.of(new FireworkExplosion(FireworkExplosion.Shape.LARGE_BALL, IntList.of(color, color, color, color), IntList.of(color, color, color, color), false, false)));
            ((FireworkParticlesStarterExtension) particle).mm$setMMData(new FireworkParticlesStarterExtension.Data(context.player().getDeltaMovement()));
            context.client().particleEngine.add(particle);
            SoundManager soundManager = context.client().getSoundManager();
            soundManager.play(SimpleSoundInstance.forUI(switch (payload.level()) {
                case 0 -> ModSounds.SCORE_DIAMOND.value();
                case 1 -> ModSounds.SCORE_GOLD.value();
                default -> ModSounds.SCORE.value();
            }, 1f));
        });
        // The firework palette is a field of the handler, built once when the handler is created
        // rather than on every payload.
        ClientPlayNetworking.registerGlobalReceiver(S2CGlideFinishPayload.TYPE, new ClientPlayNetworking.PlayPayloadHandler<>() {
            final IntList COLORS = IntList.of(
                0xe53935,
                0xf9a825,
                0x43a047,
                0x1e88e5,
                0x8e2483,
                0xfa628f
            );
            @Override
            public void receive(S2CGlideFinishPayload payload, ClientPlayNetworking.Context context) {
                // The work moves onto the client thread, and a missing level or unknown player
                // UUID drops it silently. The sound comes from soundForResult and plays at the
                // player's bounding-box center, with a burst in the palette colors and no fade
                // colors.
                context.client().execute(() -> {
                    if (context.client().level == null) return;
                    Entity player = context.client().level.getPlayerByUUID(payload.playerUuid());
                    if (player == null) return;
                    Vec3 center = player.getBoundingBox().getCenter();
                    context.client().level.playLocalSound(center.x(), center.y(), center.z(), SoundEvent.createVariableRangeEvent(S2CGlideFinishPayload.soundForResult(payload)), SoundSource.PLAYERS, 1.0f, 1.0f, false);
                    FireworkParticles.Starter particle = new FireworkParticles.Starter(context.client().level, center.x(), center.y(), center.z(), 0, 0, 0, context.client().particleEngine, List.of(new FireworkExplosion(FireworkExplosion.Shape.LARGE_BALL, COLORS, IntList.of(), false, false)));
                    ((FireworkParticlesStarterExtension) particle).mm$setMMData(new FireworkParticlesStarterExtension.Data(player.getDeltaMovement()));
                    context.client().particleEngine.add(particle);
                });
            }
        });
        // Each payload replaces both bar statics outright; nothing is merged.
        ClientPlayNetworking.registerGlobalReceiver(S2CPlayerSlotObjPayload.TYPE, (payload, context) -> {
            FourJBar.payload = payload.objs();
            FourJBar.metadata = payload.metadata();
        });
        ClientPlayNetworking.registerGlobalReceiver(S2CMapTransitionStartPayload.TYPE, (payload, context) -> {
            // The checkpoint marker is reset at every transition, before the screen changes.
            GlideCheckpointMarkerHud.reset();
            // The transition screen stays up for at least 200 ms and until no LoadingOverlay is
            // showing. If the payload says the destination is not the same level, the level change
            // replaces this tracker by the new level's (MinecraftMixin.setLevel).
            long readyAfter = System.currentTimeMillis() + 200;
            LevelLoadTracker tracker = new LevelLoadTracker() {
                @Override
                public boolean isLevelReady() {
                    return payload.inInSameLevel() && System.currentTimeMillis() > readyAfter && !(context.client().getOverlay() instanceof LoadingOverlay);
                }
            };
            context.client().setScreen(new MapTransitionScreen(tracker, payload.info()));
            // Entering the lobby also stops any music that is playing.
            if (payload.info().minigame() == Minigame.LOBBY) {
                context.client().getMusicManager().stopPlaying();
            }

            // Any previously applied pack is removed before the map's own pack (if any) is applied.
            DownloadedPackSource downloadedPackSource = context.client().getDownloadedPackSource();
            if (payload.info().actualResourcePack().isEmpty()) {
                Minimega.LOGGER.info("removing loaded resource packs :)");
                downloadedPackSource.popAll();
                ((ServerPackManagerExtension) ((DownloadedPackSourceAccessor)downloadedPackSource).getManager()).mm$reloadWithoutDownloading();
                pack = null;
            } else {
                // The pack is looked up by id in the configuration-phase cache. When it equals the
                // pack already applied, nothing is popped or reloaded; pack is updated either way.
                MinimegaPackObj minimegaPackObj = cache.get(payload.info().actualResourcePack().orElseThrow());
                if (!minimegaPackObj.equals(pack)) {
                    // The UUID is derived from the pack id alone with nameUUIDFromBytes, the same
                    // derivation as in configuration, so a given pack id always maps to the same
                    // pack entry.
                    UUID uUID = UUID.nameUUIDFromBytes(minimegaPackObj.packId().toString().getBytes(StandardCharsets.UTF_8));
                    downloadedPackSource.popAll();
                    downloadedPackSource.pushPack(uUID, parseResourcePackUrl(minimegaPackObj.url()), minimegaPackObj.hash());
                    ((ServerPackManagerExtension) ((DownloadedPackSourceAccessor)downloadedPackSource).getManager()).mm$reloadWithoutDownloading();
                }
                pack = minimegaPackObj;
            }
        });
        // On disconnect, the applied-pack marker is cleared so that the first transition on the
        // next server pushes its pack again.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            pack = null;
            GlideCheckpointMarkerHud.reset();
        });
        // Thermals are stored only when the GLIDE controller is a GlideMinigameController;
        // otherwise the payload is dropped.
        ClientPlayNetworking.registerGlobalReceiver(S2CThermalsPayload.TYPE, (payload, context) -> {
            AbstractMinigameController found = getController().getController(Minigame.GLIDE);
            if (found instanceof GlideMinigameController controller) {
                controller.setThermals(payload.thermals());
            } else {
                return;
            }
        });
        // Every client tick during GLIDE sends a numbered timer sync request and records its send
        // time in nanoseconds. Outside GLIDE, all timer state is reset, so ids restart at 0. While
        // paused, the client timer pauses and pending send times are discarded.
        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            if (getMinigame() != Minigame.GLIDE) {
                TimerStorage.id = 0;
                TimerStorage.lastServerId = Integer.MIN_VALUE;
                TimerStorage.leaderboardsCounted = true;
                GlideMinigameController.resetClientTimer();
                TimerStorage.sendTimes.clear();
                return;
            }
            GlideMinigameController.setClientTimerPaused(client.isPaused());
            if (client.isPaused()) {
                TimerStorage.sendTimes.clear();
                return;
            }
            ClientPacketListener connection = client.getConnection();
            if (connection == null) return;
            int id = TimerStorage.id++;
            TimerStorage.sendTimes.put(id, System.nanoTime());
            connection.send(ClientNetworking.getInstance().play(new C2STimerSynchronizationPayload(id)));
        });
        ClientPlayNetworking.registerGlobalReceiver(S2CTimerSynchronizationPayload.TYPE, (payload, context) -> {
            int number = payload.number();
            Duration duration = payload.duration();
            // Replies older than the newest accepted one are dropped, so late arrivals never move
            // the clock backwards. Equal numbers pass this test, but a second copy finds no send
            // time.
            if (number < TimerStorage.lastServerId) return;
            TimerStorage.lastServerId = number;
            // The fastutil map returns its default value 0 for an absent key, so a reply whose
            // request was cleared or never sent shows up as sendTime 0.
            long sendTime = TimerStorage.sendTimes.remove(number);
            if (sendTime == 0) {
                return; // from another world/too old
            }

            long now = System.nanoTime();
            // The round trip runs from the recorded send to now. A request sent at 1,000,000,000
            // ns and answered at 1,040,000,000 ns gives rtt 40,000,000 ns (40 ms), which goes with
            // the server's duration to set the client timer.
            long rtt = (now - sendTime);
            GlideMinigameController.setClientTimeFromServer(duration, rtt);
            TimerStorage.leaderboardsCounted = payload.leaderboardCounted();
            TimerStorage.sendTimes.int2LongEntrySet().removeIf(entry -> entry.getIntKey() < number); // removal of old id's
        });

        // While a map transition screen is up, the medal HUD is cleared and the rest of the
        // handler is skipped.
        ClientPlayNetworking.registerGlobalReceiver(S2CPlayerPositionsPayload.TYPE, (payload, context) -> {
            if (context.client().screen instanceof MapTransitionScreen) {
                GlideMedalHud.update(List.of());
                return;
            }
            GlideMedalHud.update(payload.playerInformations());
            List<RemotePlayerTracker> list = payload.playerInformations().stream().map(RemotePlayerTracker::new).toList();
            context.client().execute(() -> {
                if (!context.player().isAlive()) {
                    return;
                }
                if (context.client().screen instanceof DeathScreen) {
                    return;
                }
                // Once the local player has finished, a new results screen is opened on every
                // positions payload as long as the shield's priority is 0 or less. When the
                // shield's priority is higher, an open results screen is closed instead. A dead
                // player or a showing death screen blocks both.
                if (((EntityExtension) context.player()).mm$finishedMap()) {
                    if (shield.getPriority() <= 0) {
                        context.client().setScreen(new RoundResultsScreen(null, list));
                    } else {
                        if (context.client().screen instanceof RoundResultsScreen screen) {
                            screen.onClose();
                        }
                    }
                }
            });
        });

        // Applied on the client thread: cached previous bounds are cleared, both checkpoint values
        // and the finished flag are taken from the server, boosts are aborted and the score is
        // overwritten. A score of 0 also resets the score HUD.
        ClientPlayNetworking.registerGlobalReceiver(S2CCheckpointsRespawnUpdatePayload.TYPE, (payload, context) -> {
            context.client().execute(() -> {
                EntityExtension player = (EntityExtension) context.player();
                player.mm$clearPrevAABB();
                player.mm$respawnCheckpoint(payload.respawnCheckpoint());
                player.mm$checkpoint(payload.checkpoint());
                player.mm$finishedMap(payload.finishedMap());

                player.mm$abortBoosts();
                score = payload.score();
                if (score == 0) GlideScoreHud.reset();
            });
        });

        // A match is uploaded only when the class-level leaderboardsCounted flag is set, the
        // player is in neither creative nor spectator, and the match's legacy4j flag matches this
        // client's.
        ClientPlayNetworking.registerGlobalReceiver(S2CMatchToSubmit.TYPE, (payload, context) -> {
            if (!leaderboardsCounted) return;
            if (Minecraft.getInstance().player.gameMode() == GameType.CREATIVE || Minecraft.getInstance().player.gameMode() == GameType.SPECTATOR) return;
            if (payload.obj().legacy4j() != ModLoader.isLegacy4jInstalled()) {
                return;
            }
            MinimegaClient.submit(payload.obj()).handle((f, t) -> {
                // An Error result gives its exception's message; any other result, including null,
                // falls back to the throwable's message. A successful upload therefore gives null
                // and no toast. The log and toast run on the client thread.
                String message = switch (f) {
                    case dev.jab125.minimega.call.Error(Exception exception) -> exception.getMessage();
                    case null, default -> t != null ? t.getMessage() : null;
                };
                if (message != null) {
                    Minecraft.getInstance().schedule(() -> {
                        Minimega.LOGGER.error("Failed to upload match result!", t);
                        Minecraft.getInstance().getToastManager().addToast(new SystemToast(SystemToast.SystemToastId.WORLD_ACCESS_FAILURE, Component.translatable("minimega.failedToGetLeaderboard"), ComponentUtils.literal(message)));
                    });
                }
                return null;
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(S2CDisplayShieldPayload.TYPE, (payload, context) -> {
            // A shield is replaced only by one of equal or higher priority; payloads with lower
            // priority are ignored.
            if (shield.getPriority() > payload.priority()) return;
            boolean legacy4j = ModLoader.isLegacy4jInstalled();
            shield = new MinigameShield(context.client().getWindow().getGuiScaledWidth() / 2, legacy4j ? 80 : 50, payload.component(), payload.sprite(), payload.priority());
        });

        // The protocol handshake never refuses. A mismatch is only logged, and the client always
        // answers with its own constant 60501000.
        ClientConfigurationNetworking.registerGlobalReceiver(C2S2CMinimegaProtocolVersionPayload.TYPE, (payload, context) -> {
            int version = payload.version();
            if (version != 60501000) {
                Minimega.LOGGER.info("Minimega version mismatch! The server might not like this!");
            }
            context.responseSender().sendPacket(new C2S2CMinimegaProtocolVersionPayload(60501000));
        });
        // Each pack is pushed under its name-derived UUID, with feedback awaited, and remembered
        // in cache. Then the extension's download-without-reload step runs, and every pushed pack
        // is popped again, so this phase leaves none of them pushed. C2SPacksDownloadedPayload
        // then reports completion to the server.
        ClientConfigurationNetworking.registerGlobalReceiver(S2CDownloadResourcePacksPayload.TYPE, (payload, context) -> {
            List<MinimegaPackObj> packs = payload.packs();
            System.out.println("received packs: " + packs);
            DownloadedPackSource downloadedPackSource = context.client().getDownloadedPackSource();
            downloadedPackSource.allowServerPacks();
            List<UUID> uuids = new ArrayList<>();
            for (MinimegaPackObj pack : packs) {
                UUID uUID = UUID.nameUUIDFromBytes(pack.packId().toString().getBytes(StandardCharsets.UTF_8));
                downloadedPackSource.waitForPackFeedback(uUID);
                // parseResourcePackUrl gives null for URLs that are malformed or not http(s), and
                // that null is passed on to pushPack as it is.
                downloadedPackSource.pushPack(uUID, parseResourcePackUrl(pack.url()), pack.hash());
                uuids.add(uUID);
                cache.put(pack.packId(), pack);
            }
            ((ServerPackManagerExtension) ((DownloadedPackSourceAccessor)downloadedPackSource).getManager()).mm$downloadWithoutReloading();
            uuids.forEach(downloadedPackSource::popPack);
            context.responseSender().sendPacket(new C2SPacksDownloadedPayload());
        });

        ClientConfigurationNetworking.registerGlobalReceiver(S2CLinkPayload.TYPE, (payload, context) -> {
            System.out.println("/link " + payload.code());
            {
                Minecraft client = context.client();
                // The link screen is opened on the client thread, keeping whatever screen was
                // showing as its parent.
                client.schedule(() -> {
                    Screen parent = client.screen;
                    client.setScreen(new LinkScreen(context, payload, parent, client));
                });
            }
        });
        ClientConfigurationNetworking.registerGlobalReceiver(S2CLinkScreenUpdatePayload.TYPE, (payload, context) -> {
            // On success, the link screen, if showing, is closed before C2SLinkScreenClosedPayload
            // is sent, both in the same scheduled task. On failure, the screen is told the code
            // was invalid and nothing is sent.
            if (payload.successful()) {
                context.client().schedule(() -> {
                    if (context.client().screen instanceof LinkScreen screen1) {
                        screen1.onClose();
                    }
                    context.responseSender().sendPacket(new C2SLinkScreenClosedPayload());
                });
            } else {
                context.client().schedule(() -> {
                    if (context.client().screen instanceof LinkScreen screen) {
                        screen.invalidCode();
                    }
                });
            }
        });
        // The pending choice is consumed exactly once: it is sent and then cleared, so a later
        // configuration without a new choice sends Whatever.
        ClientConfigurationNetworking.registerGlobalReceiver(S2CJoiningChoicePayload.TYPE, (payload, context) -> {
            if (MinimegaClient.toServeToServer == null) {
                context.responseSender().sendPacket(new C2SJoiningChoicePayload(new Whatever()));
                return;
            }
            context.responseSender().sendPacket(new C2SJoiningChoicePayload(MinimegaClient.toServeToServer));
            MinimegaClient.toServeToServer = null;
        });

        ClientPlayNetworking.registerGlobalReceiver(S2COpenDataScreenPayload.TYPE, ((payload, context) -> {
            // Submitted data returns to the server as a C2SRecreationPayload through the screen's
            // callback, which returns null.
            context.client().setScreen(new NewDataScreen(null, payload.data(), payload.minigame(), (client, data, prevScreen) -> {
                // The data screen is closed (back to its parent, none) before the recreation request is sent.
                client.setScreen(prevScreen);
                client.getConnection().send(ClientNetworking.getInstance().play(new C2SRecreationPayload(data)));
                return null;
            }, Side.A));
        }));

        // Network hosting happens at most once per www request, because the flag is cleared on the
        // first join of a single-player world. Failures are logged and reported in chat on the
        // client thread; success shows nothing here.
        ClientPlayConnectionEvents.JOIN.register((clientPacketListener, sender, minecraft) -> {
            if (minecraft.hasSingleplayerServer() && Minimega.www) {
                Minimega.www = false;
                assert minecraft.getSingleplayerServer() != null;
                Player2Player.hostWorldToTheWorldWideWeb(minecraft.getSingleplayerServer()).whenComplete((component, throwable) -> {
                    if (throwable != null) {
                        minecraft.execute(() -> {
                            Minimega.LOGGER.error("Failed to port forward world!", throwable);
                            minecraft.gui.getChat().addClientSystemMessage(Component.translatable("minimega.failedToPortForwardWorld").withStyle(ChatFormatting.RED));
                        });
                    }
                });
            }
        });

        registerP2pHosting();

        // The compat class is looked up and constructed through method handles, so this class has
        // no compile-time reference to it. A missing class or constructor is logged at info, while
        // anything the constructor throws is wrapped and rethrown.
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

        // The controlify and iris integrations are constructed only when those mods are loaded.
        if (ModLoader.getInstance().isModLoaded("controlify")) {
            new ControlifyMethodsImpl();
        }
        if (ModLoader.getInstance().isModLoaded("iris")) {
            new IrisMethodsImpl();
        }

        MinecraftClientQuarantineImpl.setup();

        // This second disconnect hook clears the pack cache, so the next server must announce its
        // packs during configuration again, and resets the ready flag.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            cache.clear();
            ((MinecraftExtension)client).mm$resetReady();
        });

        // referenced so that MinigamesController's attachment type is initialized
        var attachmentType = MinigamesController.ATTACHMENT_TYPE;
    }

    /**
     * Needs both a matchmaking client and its authenticated state.
     */
    public static boolean isauthed() {
        return hasMatchmakingClient() && matchmakingClient.isAuthted();
    }

    private static final boolean UNINTENTIONAL_PIRACY_CHECK = !false;
    /**
     * Created when the class initializes. registerP2pHosting may set it to null, after which every
     * has-client check in this class fails.
     */
    public static MatchmakingClient matchmakingClient = MatchmakingClient.create();

    public static boolean hasMatchmakingClient() {
        return matchmakingClient != null;
    }

    private static FeatureFlagsObj featureFlagsObj;
    /**
     * Feature flags are fetched once, on the calling thread, and cached for the session; the
     * default is returned only when there is no matchmaking client. A failed fetch logs, throws a
     * RuntimeException and caches nothing, so the next call tries again. Once cached, the answer
     * is whether the feature name is in the list, whatever defaultValue says.
     */
    public static boolean hasFeatureOrDefault(String feature, boolean defaultValue) {
        if (!hasMatchmakingClient()) return defaultValue;
        if (featureFlagsObj == null) {
            final FeatureFlagsObj res = switch (matchmakingClient.fetchFeatureFlags()) {
                case Ok(FeatureFlagsObj value) -> value;
                case dev.jab125.minimega.call.Error(IOException error) -> {
                    Minimega.LOGGER.error("Failed to fetch feature flags: " + error);
                    throw new RuntimeException(error);
                }
                case dev.jab125.minimega.call.Error(Throwable e) -> {
                    Minimega.LOGGER.error("What? that's impossible!", e);
                    throw new RuntimeException(e);
                }
            };
            featureFlagsObj = res;
        }
        return featureFlagsObj.features().contains(feature);
    }

    /**
     * Without a client, the failure comes back as a text Error rather than a thrown exception.
     */
    public static Result<Result.Unit, ? extends Exception> submitFeatureFlag(String code) {
        if (!hasMatchmakingClient()) {
            return dev.jab125.minimega.call.Error.ofText("No matchmaking client!");
        }
        return matchmakingClient.submitFeatureFlags(new SubmitCodeObj(code));
    }

    /**
     * Called once from onInitializeClient. An unplayable client is dropped and outdated is set, so
     * no hosting hooks get registered. The hooks below act only on servers whose extension reports
     * p2p.
     */
    private void registerP2pHosting() {
        if (matchmakingClient == null) return;
        if (!matchmakingClient.isPlayable()) {
            matchmakingClient = null;
            outdated = true;
            return;
        }
        ServerTickEvents.START_SERVER_TICK.register(server -> {
            if (!((MinecraftServerExtension) server).mm$p2p()) return;
            tick++;
            // Every 50 server ticks the lobby state is checked. A qualifying lobby is advertised
            // and serverUp is reset to 2; otherwise pullServer goes out while serverUp is above 0.
            // So after a lobby stops qualifying, the pull is sent twice, 50 ticks apart, and then
            // stops until it qualifies again.
            if (tick % 50 == 0) {
                if (searchForLobby(server)) {
                    MatchmakingClient.asyncG(matchmakingClient::advertiseServer);
                    serverUp = 2;
                } else if (serverUp > 0) {
                    MatchmakingClient.asyncG(matchmakingClient::pullServer);
                    serverUp--;
                }
            }
            // The token refresh runs every 600 server ticks, off the server thread through asyncG.
            if (tick % 600 == 0) {
                MatchmakingClient.asyncG(matchmakingClient::refreshToken);
            }
        });
        // On shutdown of a p2p server, the token is refreshed, the server is pulled from the list
        // and its TCP port is closed, all synchronously. If the client is mid-authentication, all
        // three steps are skipped.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            if (!((MinecraftServerExtension) server).mm$p2p()) return;
            if (matchmakingClient.authing()) {
                return;
            }
            matchmakingClient.refreshToken(false);
            matchmakingClient.pullServer();
            MinecraftServerExtension extension = (MinecraftServerExtension) server;
            UPnP.closePortTCP(extension.mm$getPort());
        });
    }

    /**
     * Returns the first public lobby with the same legacy4j setting, game protocol version, mod
     * protocol constant and minigame id, formatted as "ip:port". An empty Optional means none
     * fits, and IO errors pass through in the Result.
     */
    public static Result<Optional<String>, IOException> searchForLobby(Minigame<?> minigame) {
        return matchmakingClient.getPublicServers().map(lobbiesObj -> {
            Optional<LobbiesObj.Lobby> legacy = lobbiesObj.lobbies().stream().filter(lobby -> lobby.legacy4j() == ModLoader.isLegacy4jInstalled() && lobby.minecraftProtocolVersion() == SharedConstants.getProtocolVersion() && lobby.minimegaProtocolVersion() == 60501000 && lobby.minigame() == minigame.getId()).findFirst();
            return legacy.map(value -> value.ip() + ":" + value.port());
        });
    }

    /**
     * Same compatibility filter as searchForLobby but without the minigame test; the list order is
     * kept.
     */
    public static Result<List<LobbiesObj.Lobby>, IOException> allLobbies() {
        return matchmakingClient.getPublicServers().map(lobbiesObj -> lobbiesObj.lobbies().stream().filter(lobby -> lobby.legacy4j() == ModLoader.isLegacy4jInstalled() && lobby.minecraftProtocolVersion() == SharedConstants.getProtocolVersion() && lobby.minimegaProtocolVersion() == 60501000).toList());
    }

    public static CompletableFuture<Result<Optional<ReceivedGlideMatchesObj>, IOException>> getLeaderboard(FetchGlideMatchesObj obj) {
        return MatchmakingClient.async(() -> matchmakingClient.getGlideLeaderboard(obj));
    }

    /**
     * A server is advertised when any of its levels is a lobby that still accepts players, has at
     * least one player and has an actual minigame selected.
     */
    private static boolean searchForLobby(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            MinigamesController minigameController = MinigamesController.getMinigameController(level);
            if (minigameController.isLobby() && minigameController.canAcceptNewPlayers() && minigameController.hasPlayers()
                    && minigameController.getController(Minigame.LOBBY).getMinigameData().minigame().isActualMinigame()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shield overlay drawn by the HUD and replaced by S2CDisplayShieldPayload. Its priority also
     * decides whether the results screen opens.
     */
    public static MinigameShield shield = MinigameShield.ofNothing();
    private static MinigameChest minigameChest = MinigameChest.ofNothing();
    /**
     * Glide score total from the server, set by the local player's ring collisions and by
     * checkpoint respawn updates.
     */
    public static int score;
    /**
     * Read by the S2CMatchToSubmit receiver; it is a separate field from
     * TimerStorage.leaderboardsCounted.
     */
    public static volatile boolean leaderboardsCounted = true;
    /**
     * Server tick counter and the countdown of remaining pullServer calls, shared by the hosting
     * hooks through the instance that registerP2pHosting captures.
     */
    private int tick;
    int serverUp = 2;
    // resource pack currently applied through a map transition
    private static MinimegaPackObj pack;

    /**
     * Only http and https URLs are accepted; other schemes such as file, and malformed strings,
     * give null.
     */
    @Nullable
    private static URL parseResourcePackUrl(String url) {
        try {
            URL url2 = new URL(url);
            String string = url2.getProtocol();
            return "http".equals(string) || "https".equals(string) ? url2 : null;
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Same check as hasMatchmakingClient.
     */
    @Deprecated
    public static boolean ableToJoinServer() {
        return hasMatchmakingClient();
    }

    /**
     * A block position plus a whole-degree yaw, recorded by addCoordinate and written out by
     * writeCoordinates.
     */
    private record Coords(int x, int y, int z, int yRot) {

    }

    /**
     * Per-frame snapshots handed from extraction to submission. The Box record below holds thermal
     * bounds truncated to whole blocks.
     */
    private record BeaconRenderData(List<GlideMinigameController.BeaconBeam> beams, float gameTimeDeltaPartialTick, long gameTime) {

    }

    private record ThermalRenderData(List<GlideMinigameController.Thermal> thermals, float gameTimeDeltaPartialTick, long gameTime, boolean renderHitboxes) {

    }

    private record Box(int x0, int y0, int z0, int x1, int y1, int z1) {

    }

    // client side state of the glide timer synchronization
    private static class TimerStorage {
        /**
         * Next request id; reset to 0 whenever glide is not active.
         */
        static int id;
        /**
         * Highest reply number accepted so far. It starts at Integer.MIN_VALUE so the first reply
         * always passes.
         */
        static int lastServerId = Integer.MIN_VALUE;
        /**
         * Leaderboard-counted flag from the latest accepted reply; it drives the timer HUD's score
         * color.
         */
        static boolean leaderboardsCounted = true;
        /**
         * Maps each request id to its System.nanoTime at sending. Entries leave when answered,
         * when older than an answered id, on pause and outside glide.
         */
        static final Int2LongMap sendTimes = new Int2LongOpenHashMap();
    }

    /**
     * Writes each recorded coordinate as an UpdatePlayer rule to mmo.json in the working
     * directory, with X and Z moved to block centers. x 4 becomes "4.5"; x -3 becomes -2 and then
     * "-2.5"; x -1 would give "0.5", so it is written as "-0.5". A write failure becomes a
     * RuntimeException.
     */
    private static int writeCoordinates(List coords, CommandContext context) throws CommandSyntaxException {
        JsonArray jsonElements = new JsonArray();
        for (Coords coord : (List<Coords>)coords) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("name", "UpdatePlayer");
            JsonObject parameters = new JsonObject();
            parameters.addProperty("yRot", "" + coord.yRot);
            parameters.addProperty("spawnX", (coord.x == -1 ? "-0" : (coord.x < 0 ? coord.x + 1 : coord.x)) + ".5");
            parameters.addProperty("spawnZ", (coord.z == -1 ? "-0" : (coord.z < 0 ? coord.z + 1 : coord.z)) + ".5");
            parameters.addProperty("spawnY", "" + coord.y);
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
     * Appends the player's block position and yaw, truncated to int, to the given list; a yaw of
     * -89.7 is stored as -89.
     */
    private static int addCoordinate(List coords, CommandContext context) throws CommandSyntaxException {
        LocalPlayer player = ((FabricClientCommandSource) context.getSource()).getPlayer();
        BlockPos blockPos = player.blockPosition();
        float yRot = player.getYRot();
        coords.add(new Coords(blockPos.getX(), blockPos.getY(), blockPos.getZ(), (int)yRot));
        return 0;
    }

    /**
     * Logs the raw public server result, whether success or error, and returns 0.
     */
    private static int printPublicServers(CommandContext context) throws CommandSyntaxException {
        Minimega.LOGGER.info("" + matchmakingClient.getPublicServers());
        return 0;
    }
}
