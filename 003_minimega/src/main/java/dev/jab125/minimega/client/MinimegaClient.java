/*
 * Wires up the client side of the minigame mod: onInitializeClient reads optional manual port
 * settings, registers client commands, block render layers and tints, two world-render hooks that
 * draw glide beacon beams and thermal volumes, a join-screen button, and the play- and
 * configuration-phase packet receivers. The join choice the player picks in the UI waits in
 * toServeToServer until the configuration handshake sends it once and clears it. A per-connection
 * cache, filled while packs are downloaded, lets later map transitions switch packs by id, and it
 * is emptied on disconnect. A shared static matchmaking client backs the static helpers and the
 * server-tick loop that advertises or withdraws a hosted lobby.
 */
package dev.jab125.minimega.client;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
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
import dev.jab125.minimega.client.screen.LinkScreen;
import dev.jab125.minimega.client.screen.MapTransitionScreen;
import dev.jab125.minimega.client.screen.join.MinigamesLandingScreen;
import dev.jab125.minimega.client.screen.join.SelectMapsScreen;
import dev.jab125.minimega.debug.MinimegaDebug;
import dev.jab125.minimega.extension.EntityExtension;
import dev.jab125.minimega.extension.FireworkParticlesStarterExtension;
import dev.jab125.minimega.extension.MinecraftExtension;
import dev.jab125.minimega.extension.MinecraftServerExtension;
import dev.jab125.minimega.extension.PlayerExtension;
import dev.jab125.minimega.extension.ServerPackManagerExtension;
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
import dev.jab125.minimega.networking.S2CScoreRingCollisionPayload;
import dev.jab125.minimega.networking.S2CStatusPayload;
import dev.jab125.minimega.networking.S2CThermalsPayload;
import dev.jab125.minimega.p2p.Player2Player;
import dev.jab125.minimega.p2p.matchmaking.MatchmakingClient;
import dev.jab125.minimega.p2p.matchmaking.obj.LobbiesObj;
import dev.jab125.minimega.p2p.matchmaking.obj.S2CPlayerInfoObj;
import dev.jab125.minimega.p2p.upnp.UPnP;
import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.MinigameData;
import dev.jab125.minimega.util.SpeedDirection;
import dev.jab125.minimega.util.controller.MinigamesController;
import dev.jab125.minimega.util.controller.glide.GlideMinigameController;

import it.unimi.dsi.fastutil.ints.IntList;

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

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1066;
import net.minecraft.class_10889;
import net.minecraft.class_1109;
import net.minecraft.class_1132;
import net.minecraft.class_11515;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_155;
import net.minecraft.class_1767;
import net.minecraft.class_1920;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_322;
import net.minecraft.class_3414;
import net.minecraft.class_4185;
import net.minecraft.class_425;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_4696;
import net.minecraft.class_500;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_677;
import net.minecraft.class_765;
import net.minecraft.class_776;
import net.minecraft.class_822;
import net.minecraft.class_898;
import net.minecraft.class_9283;
import net.minecraft.class_9974;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Only onInitializeClient needs an instance: it calls p2pstuff, whose tick handler reads and
 * writes the instance fields tick and serverUp, while all other members are static.
 */
public class MinimegaClient {

    public static boolean ignoreLighting = false;
    /**
     * Pending join choice: left is the MinigameData of a lobby to create, right-left a minigame to
     * join publicly, right-right a friend to follow. Each setter below replaces whatever was
     * pending. The S2CJoiningChoicePayload receiver sends it once and resets it to null, and it
     * disconnects when the value is already null.
     */
    public static Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> toServeToServer;
    /**
     * Stays null unless noforwarding.txt parses into two integers at start-up.
     */
    @Nullable
    public static Integer internalPort;
    /**
     * Assigned right after internalPort and only once both numbers have parsed, so a bad second
     * number leaves both ports null rather than only one set.
     */
    @Nullable
    public static Integer externalPort;
    /**
     * One recorded standing spot: block coordinates plus yaw cut to a whole number, gathered by
     * addPlayerCoords and serialised by writeCoordsFile.
     */
    private record Coords(int x, int y, int z, int yRot) {
    }

    /**
     * Queues creation of a new lobby for the next configuration handshake, overwriting any earlier
     * choice.
     */
    public static void createLobby(MinigameData data) {
        toServeToServer = Either.left(data);
    }

    /**
     * Queues a public join for the given minigame for the next handshake, overwriting any earlier
     * choice.
     */
    public static void joinPublic(Minigame<?> minigame) {
        toServeToServer = Either.right(Either.left(minigame));
    }

    /**
     * Queues joining the friend described by data for the next handshake, overwriting any earlier
     * choice.
     */
    public static void joinFriend(C2SJoiningChoicePayload.FriendData data) {
        toServeToServer = Either.right(Either.right(data));
    }

    /**
     * With no level loaded (field_1687 is null) this answers Minigame.NONE instead of asking a
     * controller, so it can be called while no world is open.
     */
    public static Minigame<?> getMinigame() {
        class_638 level = class_310.method_1551().field_1687;
        if (level == null) return Minigame.NONE;
        return MinigamesController.getMinigameController(level).getActiveMinigame();
    }

    /**
     * Set only by p2pstuff when the matchmaking client reports it is not playable, at which point
     * that client is also dropped; nothing here resets it.
     */
    private static boolean outdated = false;

    public static boolean isOutdated() {
        return outdated;
    }

    /**
     * Forces a token refresh by passing true to refreshToken and returns its result; without a
     * matchmaking client it answers false without trying.
     */
    public static boolean token() {
        if (hasMatchmakingClient()) return matchmakingClient.refreshToken(true);
        else return false;
    }

    /**
     * Installed as Minimega.getPlayerInfo in onInitializeClient. Callers get null both when no
     * matchmaking client exists and when the client's nullable lookup finds nothing, so they must
     * handle null either way.
     */
    public static S2CPlayerInfoObj fromC2S(UUID uuid) {
        if (hasMatchmakingClient()) return matchmakingClient.getPlayerInfoNullable(uuid);
        else {
            System.out.println("No matchmakking client!");
            return null;
        }
    }

    /**
     * Without a level this hands back a new, empty MinigamesController, so callers can chain
     * getController(...) and instanceof checks without a null test; anything stored on that
     * throwaway controller is lost.
     */
    public static MinigamesController getController() {
        class_638 level = class_310.method_1551().field_1687;
        if (level == null) return new MinigamesController();
        return MinigamesController.getMinigameController(level);
    }

    /**
     * Built once when the class loads and shared by the static helpers; p2pstuff may replace it
     * with null, which is why the helpers above check hasMatchmakingClient first.
     */
    static MatchmakingClient matchmakingClient = MatchmakingClient.create();
    /**
     * Steps run in a fixed order: config files first, then SSL setup, which aborts start-up if it
     * throws, then hooks and receivers, then p2pstuff and the optional mod bridges. Config
     * problems are only logged, so a broken README or noforwarding.txt never stops the client.
     */
    public void onInitializeClient() {

        // mkdirs reports failure only through its ignored return value; a missing directory then
        // shows up as the logged README write error below.
        var configDir = ModLoader.getInstance().getConfigDir().resolve("minimega");
        configDir.toFile().mkdirs();
        var readme = configDir.resolve("README.md");
        // Written only when absent, so local edits survive restarts and deleting the file
        // regenerates it from the text below.
        if (!readme.toFile().exists()) {
            try {
                String readmeText = "# README\n(This file was last updated for Minimega 0.0.1-alpha.16. If you want to regenerate this file, delete it and restart the game.)\n" +
                        """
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
                // Catching Throwable keeps any write failure from stopping client start-up.
                Minimega.LOGGER.error("Failed to create README.md", t);
            }
        }
        var noforwardingtxt = configDir.resolve("noforwarding.txt");
        // Only a regular file counts; a directory with that name is ignored and the ports stay
        // unset.
        if (noforwardingtxt.toFile().isFile()) {
            try {
                // Stripping first and then removing any remaining line breaks lets the pair sit on
                // its own line: "25400:25694\r\n" becomes "25400:25694", which splits into "25400"
                // and "25694".
                String content = Files.readString(noforwardingtxt).strip().replace("\r\n", "").replace("\n", "");
                String[] split = content.split(":");
                // Anything other than exactly two parts, such as "25400", "25400:" or "1:2:3", is
                // rejected here; a non-numeric part fails in parseInt with NumberFormatException.
                // Both errors land in the catch below and are only logged.
                if (split.length != 2) throw new IllegalArgumentException("2 integers are needed in noforwarding.txt!");
                int in = Integer.parseInt(split[0]);
                int ex = Integer.parseInt(split[1]);
                internalPort = in;
                externalPort = ex;
                Minimega.LOGGER.info("Manually set ports.");

            } catch (Throwable t) {
                Minimega.LOGGER.error("Failed to read manual ports!", t);
            }
        }
        // Unlike the config steps, a failure here is rethrown unchecked, so the client fails to
        // initialise instead of continuing.
        try {
            MatchmakingClient.sslsetup();
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
        // Lets common code ask whether a profile owns the server: true only when the server is a
        // class_1132 and its method_19466 accepts the profile, false for every other server type.
        Minimega.isSingleplayerOwner = (server, profile) -> server instanceof class_1132 integratedServer && integratedServer.method_19466(profile);
        Minimega.getPlayerInfo = MinimegaClient::fromC2S;
        UPnP.waitInit();
        // Registers six client-side commands; every handler returns 0, and the lobby-only ones
        // silently do nothing outside Minigame.LOBBY.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, context) -> {
            // Casting through Object lets the builder be typed as
            // LiteralArgumentBuilder<FabricClientCommandSource> without a compile-time check; the
            // same pattern repeats for each command below.
            var crevor = (LiteralArgumentBuilder<FabricClientCommandSource>)(Object)ClientCommandManager.literal("crevor")
                    .executes(context_ -> {
                        // crevor prints the active minigame of the command source's world.
                        var active = MinigamesController.getMinigameController(context_.getSource().getWorld()).getActiveMinigame();
                        context_.getSource().sendFeedback(class_2561.method_43470(active + ""));
                        return 0;
                    });
            var celx = (LiteralArgumentBuilder<FabricClientCommandSource>)(Object)ClientCommandManager.literal("celx")
                    .executes(context_ -> {
                        var controller = MinigamesController.getMinigameController(context_.getSource().getWorld());
                        var active = controller.getActiveMinigame();
                        // celx prints the glide controller's finish line box, whatever minigame is
                        // currently active.
                        var aabb = controller.getController(Minigame.GLIDE).getFinishLine();
                        context_.getSource().sendFeedback(class_2561.method_43470(aabb + ""));
                        return 0;
                    });
            var crelk = (LiteralArgumentBuilder<FabricClientCommandSource>)(Object)ClientCommandManager.literal("crelk")
                    .executes(context_ -> {
                        var controller = MinigamesController.getMinigameController(context_.getSource().getWorld());
                        // crelk encodes the whole controller with its CODEC. resultOrPartial logs
                        // encoding errors, and orElseThrow fails the command when no JSON was
                        // produced at all.
                        var jsonElement = MinigamesController.CODEC.encodeStart(JsonOps.INSTANCE, controller).resultOrPartial(Minimega.LOGGER::error).orElseThrow();
                        context_.getSource().sendFeedback(class_2561.method_43470(new GsonBuilder().setPrettyPrinting().create().toJson(jsonElement)));
                        return 0;
                    });
            // ready with no argument reports the local ready flag. ready true or false first tells
            // the server with C2SReadyPayload and then updates the local flag, so the echoed value
            // is the one just requested.
            var ready = (LiteralArgumentBuilder<FabricClientCommandSource>)(Object)((LiteralArgumentBuilder<FabricClientCommandSource>)(Object)ClientCommandManager.literal("ready")
                    .executes(c -> {
                        if (getMinigame() != Minigame.LOBBY) return 0;
                        c.getSource().sendFeedback(class_2561.method_43470("Ready: " + ((MinecraftExtension)c.getSource().getClient()).mm$isReady()));
                        return 0;
                    })).then(
                            ClientCommandManager.argument("is-ready", BoolArgumentType.bool())
                                    .executes(c -> {
                                        if (getMinigame() != Minigame.LOBBY) return 0;
                                        boolean bool = BoolArgumentType.getBool(c, "is-ready");
                                        c.getSource().getClient().method_1562().method_52787(ClientNetworking.getInstance().play(new C2SReadyPayload(bool)));
                                        ((MinecraftExtension)c.getSource().getClient()).mm$ready(bool);
                                        c.getSource().sendFeedback(class_2561.method_43470("Ready: " + ((MinecraftExtension)c.getSource().getClient()).mm$isReady()));
                                        return 0;
                                    })
            );
            var vote = (LiteralArgumentBuilder<FabricClientCommandSource>)(Object)ClientCommandManager.literal("vote")
                    .executes(c -> {
                        if (getMinigame() != Minigame.LOBBY) return 0;
                        // vote opens the map-voting screen from a runnable given to method_63588,
                        // the same way the link receivers below open and close screens. The screen
                        // is filled from the lobby controller's MinigameData (minigame and
                        // selected maps) and the current vote kept through MinecraftExtension.
                        c.getSource().getClient().method_63588(() -> {
                            MinigameData minigameData = getController().getController(Minigame.LOBBY).getMinigameData();
                            c.getSource().getClient().method_1507(SelectMapsScreen.createMapVotingScreen(minigameData.minigame(), null, ((MinecraftExtension)c.getSource().getClient()).mm$vote(), minigameData.selectedMaps()));
                        });
                        return 0;
                    });
            var mmdebug = (LiteralArgumentBuilder<FabricClientCommandSource>)(Object)ClientCommandManager.literal("mmdebug")
                    .executes(a -> {
                        // mmdebug flips MinimegaDebug.render each time it runs.
                        MinimegaDebug.render = !MinimegaDebug.render;
                        return 0;
                    });
            dispatcher.register(crevor);
            dispatcher.register(celx);
            dispatcher.register(crelk);
            dispatcher.register(ready);
            dispatcher.register(vote);
            dispatcher.register(mmdebug);
        });

        // Integer copy of a class_238's six coordinate fields, used for outlines and shaft
        // geometry. The (int) casts truncate toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
        record Box(int x0, int y0, int z0, int x1, int y1, int z1) {};
        // Ring blocks and the three visualizer blocks share one layer (class_11515.field_60926);
        // the beacon beam block gets field_60925.
        BlockRenderLayerMap.putBlocks(class_11515.field_60926, ModBlocks.DIAMOND_RING_BLOCK, ModBlocks.GOLD_RING_BLOCK, ModBlocks.EMERALD_RING_BLOCK);
        BlockRenderLayerMap.putBlocks(class_11515.field_60926, ModBlocks.BOOSTER_VISUALIZER, ModBlocks.QBOOSTER_VISUALIZER, ModBlocks.THERMAL_VISUALIZER);
        BlockRenderLayerMap.putBlock(ModBlocks.BEACON_BEAM, class_11515.field_60925);
        // Tint provider registered only for the two booster visualizers: QBOOSTER_VISUALIZER gets
        // 0xFF8500, BOOSTER_VISUALIZER gets 0xFFD200, and any other state gets 0.
        ColorProviderRegistry.BLOCK.register(new class_322() {
            @Override
            public int getColor(class_2680 blockState, @Nullable class_1920 blockAndTintGetter, @Nullable class_2338 blockPos, int tintIndex) {
                if (blockState.method_26204() == ModBlocks.QBOOSTER_VISUALIZER) return 0xFF8500;
                if (blockState.method_26204() == ModBlocks.BOOSTER_VISUALIZER) return 0xFFD200;
                return 0;
            }
        }, ModBlocks.BOOSTER_VISUALIZER, ModBlocks.QBOOSTER_VISUALIZER);
        // Anonymous object used as a local holder for two helper methods, so the lambda below can
        // call them without adding class members.
        var beaconRenderer = new Object() {
            // Passes every argument straight through to class_822.method_3545.
            private void renderBeaconBeam(class_4587 poseStack, class_4597 bufferSource, class_2960 beamLocation, float partialTick, float textureScale, long gameTime, int yOffset, int height, int color, float beamRadius, float glowRadius) {
                class_822.method_3545(poseStack, bufferSource, beamLocation, partialTick, textureScale, gameTime, yOffset, height, color, beamRadius, glowRadius);
            }
            // Works in a unit cell: applies direction.method_23224() about (0.5, 0.5, 0.5), then
            // draws a beam of height size from yOffset 0. It uses texture class_822.field_4338,
            // colour from class_1767.field_7952 and radii 0.2 and 0.25. All of this sits inside a
            // method_22903/method_22909 pair, so the caller's pose stack is left unchanged.
            private void renderBeaconBeam(float partialTick, class_4587 poseStack, class_4597 multiBufferSource, class_2350 direction, int size, long gameTime) {
                poseStack.method_22903();
                poseStack.method_49278(direction.method_23224(), 0.5f, 0.5f, 0.5f);
                renderBeaconBeam(poseStack, multiBufferSource, class_822.field_4338, partialTick, 1f, gameTime, 0, size, class_1767.field_7952.method_7787(), 0.2F, 0.25F);
                poseStack.method_22909();
            }
        };

        // Beacon beams are drawn only while the glide slot holds a GlideMinigameController; with
        // no level, getController() returns a fresh controller and this instanceof test is the
        // only guard.
        WorldRenderEvents.BEFORE_DEBUG_RENDER.register(context -> {
            if (!(getController().getController(Minigame.GLIDE) instanceof GlideMinigameController controller)) return;
            for (GlideMinigameController.BeaconBeam beaconBeam : controller.getBeaconBeams()) {
                long gameTime = context.world().method_8510();
                float partialTick = context.tickCounter().method_60637(false);
                class_4597 multiBufferSource = context.consumers();
                class_4587 poseStack = context.matrixStack();
                // Each beam gets its own push/pop pair, so one beam's translations never carry
                // into the next.
                poseStack.method_22903();
                // The camera position scaled by -1 on each axis is applied first, so the absolute
                // block coordinates that follow end up relative to the camera.
                poseStack.method_61958(context.camera().method_71156().method_18805(-1.0, -1.0, -1.0));
                var blockPos = beaconBeam.blockPos();
                poseStack.method_46416(blockPos.method_10263(), blockPos.method_10264(), blockPos.method_10260());

                // Moves back along the beam's direction vector (after method_1029) scaled by -1,
                // so the beam starts offset from its recorded block against the way it points.
                poseStack.method_61958(beaconBeam.beamDirection().method_62676().method_1029().method_18805(-1.0, -1.0, -1.0));
                beaconRenderer.renderBeaconBeam(partialTick, poseStack, multiBufferSource, beaconBeam.beamDirection(), beaconBeam.beamLength(), gameTime);

                poseStack.method_22909();
            }
        });
        // Local constant false, so in the thermal hook the choice between the stretched-block path
        // and the shaft path depends only on isSpecial.
        boolean useOldGraphics = false;
        var thermalRenderer = new Object() {

            private class_238 invert(class_238 aabb) {
                return new class_238(-aabb.field_1323, -aabb.field_1322, -aabb.field_1321, -aabb.field_1320, -aabb.field_1325, -aabb.field_1324);
            }

            // Draws one thermal as a block model stretched over its bounds. After an optional
            // outline, the pose moves to the bounds' minimum corner, shifts where an extent is
            // negative, and scales by the absolute extents so the unit model fills the box.
            // Special thermals use THERMAL_VISUALIZER, and only when speedBoost is at least 0.
            // Others use BOOSTER_VISUALIZER or, when omni, QBOOSTER_VISUALIZER.
            public void renderThermal(class_776 blockRenderDispatcher, class_1937 level, class_898 entityRenderer, GlideMinigameController.Thermal blockEntity, float partialTick, class_4587 poseStack, class_4597 multiBufferSource, int light, int overlay, @Nullable class_243 offsetFromCamera) {
                class_243 minPosition = blockEntity.bounds().method_61125();
                // The minimum corner truncated to a block position; it seeds the model variant
                // choice and is passed as the block position when rendering.
                class_2338 minBlockPos = new class_2338((int)minPosition.field_1352, (int)minPosition.field_1351, (int)minPosition.field_1350);
                // First of two pushes; the two pops at the end of the method undo both, so the
                // caller's pose stack is left as it was.
                poseStack.method_22903();
                int x = 0, y = 0, z = 0;

                class_238 bounds = blockEntity.bounds();
                // The outline uses the truncated Box coordinates and is drawn before the
                // translation below, so it sits at the thermal's absolute bounds in the caller's
                // space.
                if (class_310.method_1551().method_1561().method_3958()) {
                    Box aabb = new Box((int)bounds.field_1323, (int)bounds.field_1322, (int)bounds.field_1321, (int)bounds.field_1320, (int)bounds.field_1325, (int)bounds.field_1324);
                    var vertexConsumer = multiBufferSource.getBuffer(class_1921.method_23594());
                    float x1 = aabb.x0();
                    float x2 = aabb.x1();
                    float y1 = aabb.y0();
                    float y2 = aabb.y1();
                    float z1 = aabb.z0();
                    float z2 = aabb.z1();
                    class_9974.method_62293(poseStack, vertexConsumer, x1, y1, z1, x2, y2, z2, 0.9f, 0.9f, 0.9f, 1.0f, 0.5f, 0.5f, 0.5f);
                }

                poseStack.method_22904(minPosition.field_1352, minPosition.field_1351, minPosition.field_1350);
                poseStack.method_22903();
                // Holds the box extents from method_17939, method_17940 and method_17941; a
                // negative component is what triggers the shift in offsets.
                class_243 boundingBox = new class_243(bounds.method_17939(), bounds.method_17940(), bounds.method_17941());

                // shift back along axes where the box extent is negative
                var offsets = new Object() {
                    double offsetX(double value) {
                        return boundingBox.method_10216() < 0 ? value + boundingBox.method_10216() : value;
                    }

                    double offsetY(double value) {
                        return boundingBox.method_10214() < 0 ? value + boundingBox.method_10214() : value;
                    }

                    double offsetZ(double value) {
                        return boundingBox.method_10215() < 0 ? value + boundingBox.method_10215() : value;
                    }
                };
                // Example: an x extent of -3 gives offsetX(0) = -3 and a scale of 3, so the model
                // covers the same three blocks from the other side; an extent of 4 gives offset 0
                // and scale 4.
                poseStack.method_22904(offsets.offsetX(0), offsets.offsetY(0), offsets.offsetZ(0));
                poseStack.method_22905((float) Math.abs(boundingBox.method_10216()), (float) Math.abs(boundingBox.method_10214()), (float) Math.abs(boundingBox.method_10215()));
                // A special thermal with negative speedBoost draws no model here, only the
                // optional outline above.
                if (blockEntity.speedDirection().isSpecial()) {
                    if (blockEntity.speedBoost() >= 0) {
                        var blockState = ModBlocks.THERMAL_VISUALIZER.method_9564();
                        class_1921 renderType = class_4696.method_23683(blockState);
                        var vertexConsumer = multiBufferSource.getBuffer(renderType);
                        // The random source is seeded from the state and minBlockPos, so the same
                        // thermal picks the same model parts every frame.
                        List<class_10889> parts = blockRenderDispatcher.method_3349(blockState).method_68512(class_5819.method_43049(blockState.method_26190(minBlockPos)));
                        int packedOverlay = class_4608.field_21444;
                        blockRenderDispatcher.method_3350().method_3374(level, parts, blockState, minBlockPos, poseStack, vertexConsumer, false, packedOverlay);
                    }
                } else {
                    // The property class_2741.field_12525 is set from the thermal's speed
                    // direction, so the chosen model's facing follows that direction.
                    var blockState = (!blockEntity.speedDirection().isOmni() ? ModBlocks.BOOSTER_VISUALIZER : ModBlocks.QBOOSTER_VISUALIZER).method_9564().method_11657(class_2741.field_12525, blockEntity.speedDirection().getDirection());
                    class_1921 renderType = class_4696.method_29359(blockState);
                    var vertexConsumer = multiBufferSource.getBuffer(renderType);
                    List<class_10889> parts = blockRenderDispatcher.method_3349(blockState).method_68512(class_5819.method_43049(blockState.method_26190(minBlockPos)));
                    int packedOverlay = class_4608.field_21444;
                    blockRenderDispatcher.method_3350().method_3374(level, parts, blockState, minBlockPos, poseStack, vertexConsumer, false, packedOverlay);
                }

                // These two pops match the two pushes made earlier in this method.
                poseStack.method_22909();
                poseStack.method_22909();
            }
        };
        // Thermal hook: one outer push with the camera offset, then one push per thermal. Every
        // branch pops that push exactly once, including the early continue, before the final outer
        // pop.
        WorldRenderEvents.BEFORE_DEBUG_RENDER.register(context -> {
            if (!(getController()
                    .getController(Minigame.GLIDE) instanceof GlideMinigameController controller)) return;
            class_4587 poseStack = context.matrixStack();
            poseStack.method_22903();
            poseStack.method_61958(context.camera().method_71156().method_18805(-1.0, -1.0, -1.0));

            for (var thermal : controller.getThermals()) {
                poseStack.method_22903();
                class_4597 multiBufferSource = context.consumers();
                // Non-special thermals, or all of them if useOldGraphics were true, use the
                // stretched block model; special ones get the animated octagonal shaft below.
                if (useOldGraphics || !thermal.speedDirection().isSpecial()) {
                    int light = 15728880;
                    int overlay = class_4608.field_21444;
                    thermalRenderer.renderThermal(class_310.method_1551().method_1541(), context.world(), class_310.method_1551().method_1561(), thermal, -999999f, poseStack, multiBufferSource, light, overlay, null);
                    poseStack.method_22909();
                } else {
                    // render thermal elevator shaft
                    if (class_310.method_1551().method_1561().method_3958()) {
                        // Same outline as in renderThermal, shown under the same method_3958
                        // check.
                        class_238 bounds = thermal.bounds();
                        Box aabb = new Box((int)bounds.field_1323, (int)bounds.field_1322, (int)bounds.field_1321, (int)bounds.field_1320, (int)bounds.field_1325, (int)bounds.field_1324);
                        var vertexConsumer = multiBufferSource.getBuffer(class_1921.method_23594());
                        float x1 = aabb.x0();
                        float x2 = aabb.x1();
                        float y1 = aabb.y0();
                        float y2 = aabb.y1();
                        float z1 = aabb.z0();
                        float z2 = aabb.z1();
                        class_9974.method_62293(poseStack, vertexConsumer, x1, y1, z1, x2, y2, z2, 0.9f, 0.9f, 0.9f, 1.0f, 0.5f, 0.5f, 0.5f);
                    }
                    // A negative staticLift leaves only the outline; the pop before continue keeps
                    // the per-thermal push balanced.
                    if (!(thermal.staticLift() >= 0)) {
                        poseStack.method_22909();
                        continue;
                    }

                    // -1 has all 32 bits set, while 0xFFFFFF, used for the top vertices, leaves
                    // the top 8 bits zero, so bottom and top colours differ only in that byte.
                    int color = -1;
                    int light = class_765.method_23687(15, 15);
                    // The pose entry is taken once, after the camera offset, and every vertex
                    // below is transformed by it.
                    class_4587.class_4665 last = poseStack.method_23760();

                    // UV animation
                    var mc = class_310.method_1551();
                    long gameTime = mc.field_1687.method_8510(); // world game time
                    var deltaTracker = mc.method_61966();
                    float partial = deltaTracker.method_60637(false);

                    boolean natural = thermal.speedDirection() == SpeedDirection.NATURAL;
                    // Scroll offsets grow by one texture unit every 50 ticks. At gameTime 100 and
                    // partial 0.5, ofV is -2.01 and ofU is 2.01. For NATURAL, ofU stays 0, so U is
                    // fixed and only V scrolls.
                    float ofU = natural ? 0.0f : (float) (gameTime + partial) / 50.0f;
                    float ofV = -(float) (gameTime + partial) / 50.0f;

                    class_238 bounds = thermal.bounds();
                    int overlay = class_4608.field_21444;
                    Box aabb = new Box((int)bounds.field_1323, (int)bounds.field_1322, (int)bounds.field_1321, (int)bounds.field_1320, (int)bounds.field_1325, (int)bounds.field_1324);
                    float x1 = aabb.x0();
                    float x2 = aabb.x1();
                    float y1 = aabb.y0();
                    float y2 = aabb.y1();
                    float z1 = aabb.z0();
                    float z2 = aabb.z1();

                    // Vertical sides of an octagonal cylinder inscribed in the bounds
                    float cx = (x1 + x2) / 2.0f;
                    // Centre and half extents in x and z, so the octagon is stretched into an
                    // ellipse when the bounds are not square.
                    float cz = (z1 + z2) / 2.0f;
                    float rx = (x2 - x1) / 2.0f;
                    float rz = (z2 - z1) / 2.0f;
                    // number of segments
                    int segments = 8;
                    class_243[] points = new class_243[segments];
                    for (int i = 0; i < segments; i++) {
                        // Vertices sit at 22.5°, 67.5° and so on, so the flat sides face the axes;
                        // for i = 0 the point is (cx + 0.924·rx, cz + 0.383·rz).
                        double angle = Math.toRadians(45 * i + (45.0 / 2.0));
                        float px = (float)(cx + rx * Math.cos(angle));
                        float pz = (float)(cz + rz * Math.sin(angle));
                        // Y is left at 0 because heights come from y1 and y2 when the quads are
                        // emitted.
                        points[i] = new class_243(px, 0, pz);
                    }

                    // U wraps by total distance around the cylinder
                    class_2960 resLoc = class_2960.method_60654(natural
                            ? "minimega:textures/block/thermal_1.png"
                            : "minimega:textures/block/thermal_2.png");
                    // With IrisMethods reporting shaders on, a name match on complementary or
                    // photon selects method_42600, while bsl, aurora and any other name all get
                    // method_23580. With shaders off, method_23592(resLoc, true) is used.
                    var renderTypePicker = new Object() {
                        private class_1921 type() {
                            if (IrisMethods.areShadersOn.getAsBoolean()) {
                                if (IrisMethods.nameContainsnC("complementary") || IrisMethods.nameContainsnC("photon")) {
                                    return class_1921.method_42600(resLoc);
                                }
                                if (IrisMethods.nameContainsnC("bsl")) {
                                    return class_1921.method_23580(resLoc);
                                }
                                if (IrisMethods.nameContainsnC("aurora")) {
                                    return class_1921.method_23580(resLoc);
                                }

                                return class_1921.method_23580(resLoc);
                            } else {
                                return class_1921.method_23592(resLoc, true);
                            }
                        }

                        // Checks only the name match, not areShadersOn, so a bsl match skips the
                        // reversed faces even when shaders are off.
                        boolean shaderDrawsOnBothSides() {
                            return IrisMethods.nameContainsnC("bsl");
                        }
                    };
                    var renderType = renderTypePicker.type();
                    var buffer = multiBufferSource.getBuffer(renderType);

                    // V runs from 0 at the bottom to 0.75·yfactor at the top: a shaft 20 blocks
                    // tall gives yfactor 2 and a top V of 1.5, so the texture repeats one and a
                    // half times vertically.
                    float yfactor = (y2 - y1) / 10f;

                    float baseScale = 0.1f;
                    float repeatFactor = 3.0f;
                    float uCursor = 0.0f;
                    // The ring of segments is emitted twice; uCursor is not reset between passes,
                    // so the second pass continues U from where the first ended.
                    for (int j = 0; j < 2; j++) {
                        for (int i = 0; i < segments; i++) {
                            class_243 p1 = points[i];
                            class_243 p2 = points[(i + 1) % segments];
                            // du is segment length × 0.1 × 3, i.e. 0.3 texture units per block
                            // around the ring, so a 2-block side spans 0.6 in U.
                            float segLen = (float)p1.method_1022(p2);
                            float du = segLen * baseScale * repeatFactor;
                            float u1 = uCursor + ofU;
                            float u2 = uCursor + du + ofU;
                            // bottom edge
                            buffer.method_56824(last, (float)p1.field_1352, y1, (float)p1.field_1350).method_39415(color).method_22913(u1, 0.0f * yfactor + ofV).method_22922(overlay).method_60803(light).method_60831(last, 0.0f, 0.0f, 0.0f);
                            // Each quad is four consecutive vertices: p1 bottom, p2 bottom, p2
                            // top, p1 top; every normal is passed as zero.
                            buffer.method_56824(last, (float)p2.field_1352, y1, (float)p2.field_1350).method_39415(color).method_22913(u2, 0.0f * yfactor + ofV).method_22922(overlay).method_60803(light).method_60831(last, 0.0f, 0.0f, 0.0f);
                            // top edge
                            buffer.method_56824(last, (float)p2.field_1352, y2, (float)p2.field_1350).method_39415(0xFFFFFF).method_22913(u2, 0.75f * yfactor + ofV).method_22922(overlay).method_60803(light).method_60831(last, 0.0f, 0.0f, 0.0f);
                            buffer.method_56824(last, (float)p1.field_1352, y2, (float)p1.field_1350).method_39415(0xFFFFFF).method_22913(u1, 0.75f * yfactor + ofV).method_22922(overlay).method_60803(light).method_60831(last, 0.0f, 0.0f, 0.0f);

                            // back face with reversed winding, unless the shader already draws both sides
                            if (!renderTypePicker.shaderDrawsOnBothSides()) {
                                // Order here is p1 top, p2 top, p2 bottom, p1 bottom, the reverse
                                // of the quad above, with the same U, V and colour at each corner.
                                buffer.method_56824(last, (float)p1.field_1352, y2, (float)p1.field_1350).method_39415(0xFFFFFF).method_22913(u1, 0.75f * yfactor + ofV).method_22922(overlay).method_60803(light).method_60831(last, 0.0f, 0.0f, 0.0f);
                                buffer.method_56824(last, (float)p2.field_1352, y2, (float)p2.field_1350).method_39415(0xFFFFFF).method_22913(u2, 0.75f * yfactor + ofV).method_22922(overlay).method_60803(light).method_60831(last, 0.0f, 0.0f, 0.0f);
                                buffer.method_56824(last, (float)p2.field_1352, y1, (float)p2.field_1350).method_39415(color).method_22913(u2, 0.0f * yfactor + ofV).method_22922(overlay).method_60803(light).method_60831(last, 0.0f, 0.0f, 0.0f);
                                buffer.method_56824(last, (float)p1.field_1352, y1, (float)p1.field_1350).method_39415(color).method_22913(u1, 0.0f * yfactor + ofV).method_22922(overlay).method_60803(light).method_60831(last, 0.0f, 0.0f, 0.0f);
                            }
                            // Advancing by du keeps U continuous across segment joins, so
                            // neighbouring sides share texture coordinates along their common
                            // edge.
                            uCursor += du;
                        }
                    }

                    // Pops the per-thermal push for the shaft path.
                    poseStack.method_22909();
                }

            }
            // Matches the outer push made before the loop.
            poseStack.method_22909();
        });
        var afterInit = ScreenEvents.AFTER_INIT;
        afterInit.register((minecraft, screen, scaledWidth, scaledHeight) ->  {
            // Adds a button to every class_500 screen that opens the minigames landing screen with
            // that screen as its parent; the builder is given 0, 0 and then 100.
            if (screen instanceof class_500 joinMultiplayerScreen) {
                Screens.getButtons(joinMultiplayerScreen).add(class_4185.method_46430(class_2561.method_43471("minimega.menu.minigames"), b -> minecraft.method_1507(MinigamesLandingScreen.createMinigamesLandingScreen(screen))).method_46433(0, 0).method_46432(100).method_46431());
            }
        });
        HudRenderCallback.EVENT.register((drawContext, tickCounter) -> {
        });
        // Pack descriptions keyed by pack id: filled during the configuration-phase download, read
        // at each map transition and cleared on disconnect, so the contents belong to the current
        // connection.
        Map<class_2960, MinimegaPackObj> cache = new HashMap<>();
        // Stores the server-assigned colour id on the local player through EntityExtension.
        ClientPlayNetworking.registerGlobalReceiver(S2CColorIdPayload.TYPE, (payload, context) -> {
            int id = payload.id();
            ((EntityExtension)context.player()).mm$setColorId(id);
        });
        ClientPlayNetworking.registerGlobalReceiver(S2CDisplayTextPayload.TYPE, (payload, context) -> {
            class_2561 component = payload.component();
            // With the legacy mod loaded, text goes through Legacy4JClientMethods.displayText;
            // otherwise it is shown through method_7353 with true.
            if (ModLoader.getInstance().isModLoaded("legacy")) Legacy4JClientMethods.displayText.accept(payload.component(), context);
            else context.player().method_7353(component, true);
        });
        ClientPlayNetworking.registerGlobalReceiver(S2CStatusPayload.TYPE, (payload, context) -> {
            // Two senders are built per packet: handler for plain text and pulsingHandler, which
            // differs from handler only when the legacy mod is loaded.
            Consumer<class_2561> handler = ModLoader.getInstance().isModLoaded("legacy") ? (Consumer<class_2561>) component -> Legacy4JClientMethods.displayText.accept(component, context) : component -> context.player().method_7353(component, true);
            var pulsingHandler = ModLoader.getInstance().isModLoaded("legacy") ? (Consumer<class_2561>) component -> Legacy4JClientMethods.displayPulsingText.accept(component, context) : (Consumer<class_2561>) component -> context.player().method_7353(component, true);
            // Only CHECKPOINT and WRONG_WAY show text. The glide statuses update health or play a
            // sound, and any status not listed does nothing.
            switch (payload.status()) {
                case S2CStatusPayload.Status.CHECKPOINT -> {
                    handler.accept(class_2561.method_43471("minimega.checkpoint"));
                    class_310.method_1551().method_1483().method_4873(class_1109.method_4757(ModSounds.CHECKPOINT.comp_349(), 1.0f, 1.0f));
                }
                case S2CStatusPayload.Status.WRONG_WAY -> pulsingHandler.accept(class_2561.method_43471("minimega.wrong_way").method_27692(class_124.field_1054));
                // Stores payload.value() as the local player's glide health via PlayerExtension.
                case S2CStatusPayload.Status.GLIDE_HEALTH_UPDATE -> {
                    ((PlayerExtension) context.player()).mm$setGlideHealth(payload.value());
                }
                case S2CStatusPayload.Status.GLIDE_DEATH -> {
                    context.client().method_1483().method_4873(class_1109.method_4758(ModSounds.DEATH.comp_349(), 1.0f));
                }
                case S2CStatusPayload.Status.GLIDE_BOOST -> {
                    context.client().method_1483().method_4873(class_1109.method_4757(ModSounds.BOOST.comp_349(), 1.0f, 1.0f));
                }
                case S2CStatusPayload.Status.GLIDE_THERMAL -> {
                    context.client().method_1483().method_4873(class_1109.method_4757(ModSounds.THERMAL.comp_349(), 1.0f, 1.0f));
                }
            }
        });
        // Ring levels map to colours and sounds separately: 0 is small with SCORE_DIAMOND, 1 is
        // medium with SCORE_GOLD, and 2 or any out-of-range level is large with the plain SCORE
        // sound.
        ClientPlayNetworking.registerGlobalReceiver(S2CScoreRingCollisionPayload.TYPE, (payload, context) -> {
            var large = 0x49D671;
            var medium = 0xDFBA25;
            var small = 0x63CECA;
            var color = switch (payload.level()) {
                case 0 -> small;
                case 1 -> medium;
                case 2 -> large;
                default -> large;
            };
            class_1937 level = context.player().method_37908();
            class_1297 entity = level.method_66347(payload.uuid());
            // If the local level cannot find an entity by that uuid, the handler ends here, so no
            // particles and no sound are produced.
            if (entity == null) return;
            // When the local player hit the ring, the burst is placed at the player's position
            // raised by method_5751, pushed 2 units along method_5828(1.0f), and given the
            // player's velocity. For anyone else, it sits at that entity's position with zero
            // velocity.
            boolean equals = context.player().method_5667().equals(payload.uuid());
            var position = !equals ? entity.method_19538() : context.player().method_19538();
            if (equals) {
                position = position.method_1031(0, context.player().method_5751(), 0).method_1019(context.player().method_5828(1.0f).method_1021(2));
            }
            // data always wraps the local player's velocity, whoever hit the ring.
            var data = new FireworkParticlesStarterExtension.Data(context.player().method_18798());
            double x = !equals ? 0 : context.player().method_18798().method_10216();
            double y = !equals ? 0 : context.player().method_18798().method_10214();
            double z = !equals ? 0 : context.player().method_18798().method_10215();
            // The same colour is repeated four times in both colour lists, so the burst is one
            // solid colour.
            var particle = new class_677.class_681(context.client().field_1687, position.field_1352, position.field_1351, position.field_1350, x, y, z, context.client().field_1713, List.of(new class_9283(class_9283.class_1782.field_7977, IntList.of(color, color, color, color), IntList.of(color, color, color, color), false, false)));
            ((FireworkParticlesStarterExtension)particle).mm$setMMData(data);
            context.client().field_1713.method_3058(particle);
            var soundManager = context.client().method_1483();
            class_3414 sound = switch (payload.level()) {
                case 0 -> ModSounds.SCORE_DIAMOND.comp_349();
                case 1 -> ModSounds.SCORE_GOLD.comp_349();
                default -> ModSounds.SCORE.comp_349();
            };
            soundManager.method_4873(class_1109.method_4758(sound, 1));
        });
        ClientPlayNetworking.registerGlobalReceiver(S2CMapTransitionStartPayload.TYPE, (payload, context) -> {
            // Deadline 200 ms from now for the screen's exit condition.
            long l1 = System.currentTimeMillis() + 200;
            // For a transition within the same level, the screen's condition becomes true once the
            // deadline passes and the overlay from method_18506 is not a class_425; otherwise the
            // supplier always returns false.
            context.client().method_1507(new MapTransitionScreen(payload.inInSameLevel() ? () -> System.currentTimeMillis() > l1 && !(context.client().method_18506() instanceof class_425) : () -> false, payload.minigame(), payload.mapId()));
            // Only a transition back to the lobby calls method_1538().method_4859().
            if (payload.minigame() == Minigame.LOBBY) context.client().method_1538().method_4859();

            class_1066 downloadedPackSource = context.client().method_1516();
            // With no pack for the new map, method_55537 runs and the manager reloads without
            // downloading anything.
            if (payload.resourcePack().isEmpty()) {
                Minimega.LOGGER.info("removing loaded resource packs :)");
                downloadedPackSource.method_55537();
                ((ServerPackManagerExtension)((DownloadedPackSourceAccessor)downloadedPackSource).getManager()).mm$reloadWithoutDownloading();
            } else {
                // The pack must have been announced during configuration; an id missing from cache
                // gives null here, and obj.packId() then throws NullPointerException inside the
                // handler.
                var obj = cache.get(payload.resourcePack().orElseThrow());


                // nameUUIDFromBytes is deterministic, so this yields the same UUID the
                // configuration-phase handler derived for this pack id.
                UUID packUuid = UUID.nameUUIDFromBytes(obj.packId().toString().getBytes(StandardCharsets.UTF_8));
                downloadedPackSource.method_55537();
                // parseResourcePackUrl passes null here for a non-http(s) or malformed URL.
                downloadedPackSource.method_55523(packUuid, parseResourcePackUrl(obj.url()), obj.hash());
                ((ServerPackManagerExtension)((DownloadedPackSourceAccessor)downloadedPackSource).getManager()).mm$reloadWithoutDownloading();
            }
        });
        // Replaces the glide controller's thermal list when the glide slot holds a
        // GlideMinigameController; otherwise the packet is dropped.
        ClientPlayNetworking.registerGlobalReceiver(S2CThermalsPayload.TYPE, ((payload, context) -> {
            if (getController().getController(Minigame.GLIDE) instanceof GlideMinigameController controller) {
                controller.setThermals(payload.thermals());
            }
        }));
        ClientConfigurationNetworking.registerGlobalReceiver(C2S2CMinimegaProtocolVersionPayload.TYPE, (payload, context) -> {
            int version = payload.version();
            // A version other than 106 is only logged; the handshake goes on and the client always
            // answers with 106.
            if (version != 106) {
                Minimega.LOGGER.info("Minimega version mismatch! The server might not like this!");
            }
            context.responseSender().sendPacket(new C2S2CMinimegaProtocolVersionPayload(106));
        });
        ClientConfigurationNetworking.registerGlobalReceiver(S2CDownloadResourcePacksPayload.TYPE, (payload, context) -> {
            List<MinimegaPackObj> packs = payload.packs();
            System.out.println("received packs: " + packs);
            class_1066 downloadedPackSource = context.client().method_1516();
            // method_55539 runs once before the loop. Each pack then gets method_55532 and
            // method_55523 under its derived UUID and is cached by id, with a repeated id
            // overwriting the earlier entry.
            downloadedPackSource.method_55539();
            List<UUID> uuids = new ArrayList<>();
            for (MinimegaPackObj pack : packs) {
                UUID packUuid = UUID.nameUUIDFromBytes(pack.packId().toString().getBytes(StandardCharsets.UTF_8));
                downloadedPackSource.method_55532(packUuid);
                downloadedPackSource.method_55523(packUuid, parseResourcePackUrl(pack.url()), pack.hash());
                uuids.add(packUuid);
                cache.put(pack.packId(), pack);
            }

            ((ServerPackManagerExtension)((DownloadedPackSourceAccessor)downloadedPackSource).getManager()).mm$downloadWithoutReloading();
            // After downloading without a reload, method_55520 is applied to every UUID in
            // announcement order, and only then is the server told the packs are done.
            uuids.forEach(downloadedPackSource::method_55520);
            context.responseSender().sendPacket(new C2SPacksDownloadedPayload());
        });

        ClientConfigurationNetworking.registerGlobalReceiver(S2CLinkPayload.TYPE, (payload, context) -> {
            // The LinkScreen is opened through method_63588, taking whatever screen is showing at
            // that moment as its parent.
            System.out.println("/link " + payload.code());
            class_310 client = context.client();
            client.method_63588(() -> {
                var parent = client.field_1755;
                client.method_1507(
                        new LinkScreen(context, payload, parent, client));
            });
        });

        ClientConfigurationNetworking.registerGlobalReceiver(S2CLinkScreenUpdatePayload.TYPE, (payload, context) -> {
            // On success, the LinkScreen is closed if it is showing, and
            // C2SLinkScreenClosedPayload is sent either way. On failure, the screen, if still
            // showing, is told the code was invalid and nothing is sent.
            if (payload.successful()) {
                context.client().method_63588(() -> {
                    class_437 currentScreen = context.client().field_1755;
                    if (currentScreen instanceof LinkScreen linkScreen) {
                        linkScreen.method_25419();
                    }
                    context.responseSender().sendPacket(new C2SLinkScreenClosedPayload());
                });
            } else {
                context.client().method_63588(() -> {
                    class_437 currentScreen = context.client().field_1755;
                    if (currentScreen instanceof LinkScreen linkScreen) {
                        linkScreen.invalidCode();
                    }
                });
            }
        });
        ClientConfigurationNetworking.registerGlobalReceiver(S2CJoiningChoicePayload.TYPE, (payload, context) -> {
            // No pending choice means the connection is ended with this message.
            if (toServeToServer == null) {
                context.responseSender().disconnect(class_2561.method_43470("You need to join via the Mini Games panel!"));
                return;
            }
            // The join type is derived from the Either's shape and sent with it; clearing it
            // afterwards means a later connection needs a fresh choice.
            context.responseSender().sendPacket(new C2SJoiningChoicePayload(C2SJoiningChoicePayload.joinTypeFromEither(toServeToServer), toServeToServer));
            toServeToServer = null;
        });
        ClientPlayConnectionEvents.JOIN.register((listener, sender, client) -> {
            // Hosting is attempted only when method_1496() is true and Minimega.www is set; the
            // flag is cleared before trying, so a failure is not retried on the next join.
            if (client.method_1496() && Minimega.www) {
                Minimega.www = false;

                // Only checked when assertions are enabled.
                assert client.method_1576() != null;
                try {
                    Player2Player.hostWorldToTheWorldWideWeb(client.method_1576());
                } catch (Throwable e) {
                    // A failure is logged and also reported through method_1743().method_1812 in
                    // style class_124.field_1061; the connection is kept.
                    Minimega.LOGGER.error("Failed to port forward world!", e);
                    client.field_1705.method_1743().method_1812(class_2561.method_43470("Failed to port forward world!").method_27692(class_124.field_1061));
                }
            }
        });
        // p2pstuff runs after the receivers. The optional integrations are created only when their
        // mod ids are loaded, and the instances are not kept.
        p2pstuff();
        if (ModLoader.getInstance().isModLoaded("legacy")) new Legacy4JClientMethodsImpl();
        if (ModLoader.getInstance().isModLoaded("controlify")) new ControlifyMethodsImpl();
        if (ModLoader.getInstance().isModLoaded("iris")) new IrisMethodsImpl();
        MinecraftClientQuarantineImpl.setup();
        // Clears per-connection state: the pack cache and the ready flag.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            cache.clear();
            ((MinecraftExtension)client).mm$resetReady();
        });
        var attachmentType =  MinigamesController.ATTACHMENT_TYPE;
    }

    /**
     * True only with a matchmaking client that reports itself as authenticated.
     */
    public static boolean isauthed() {
        return hasMatchmakingClient() && matchmakingClient.isAuthted();
    }

    public static boolean hasMatchmakingClient() {
        return matchmakingClient != null;
    }

    /**
     * Does nothing without a matchmaking client; a client that is not playable is dropped and
     * outdated is set. The hooks below act only on servers whose mm$p2p() is true.
     */
    private void p2pstuff() {
        if (matchmakingClient == null) return;
        if (!matchmakingClient.isPlayable()) {
            matchmakingClient = null;
            outdated = true;
        }
        // Every 50 ticks, a joinable lobby is advertised and serverUp is reset to 2; without one,
        // pullServer is sent while serverUp is above 0. Example: advertised at tick 50 and gone at
        // tick 100, pulls go out at 100 and 150 and then stop. Because serverUp starts at 2, two
        // pulls are also sent before the first advertisement. The token is refreshed every 600
        // ticks.
        ServerTickEvents.START_SERVER_TICK.register(server -> {
            if (!((MinecraftServerExtension)server).mm$p2p()) return;
            tick++;
            if (tick % 50 == 0) {
                if (searchForLobby(server)) {
                    MatchmakingClient.asyncG(matchmakingClient::advertiseServer);
                    serverUp = 2;
                } else if (serverUp > 0) {
                    MatchmakingClient.asyncG(matchmakingClient::pullServer);
                    serverUp--;
                }
            }
            if (tick % 600 == 0) MatchmakingClient.asyncG(matchmakingClient::refreshToken);
        });
        // When a p2p server is stopping, and unless authing() is true, this refreshes the token,
        // withdraws the listing and closes the UPnP TCP port. These calls run directly, unlike the
        // tick handler's asyncG calls.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            if (!((MinecraftServerExtension)server).mm$p2p()) return;
            if (matchmakingClient.authing()) return;
            matchmakingClient.refreshToken(false);
            matchmakingClient.pullServer();
            var extension = (MinecraftServerExtension)server;
            UPnP.closePortTCP(extension.mm$getPort());
        });
    }

    /**
     * Counts only ticks of p2p servers; the modulo checks fire at its multiples of 50 and 600.
     */
    private int tick;
    /**
     * Number of withdraw calls still to send after advertising stops; see the tick handler.
     */
    int serverUp = 2;

    /**
     * Returns the first public lobby whose legacy flag matches this client, whose Minecraft
     * protocol equals class_155.method_31372(), whose minimega protocol is 106 and whose minigame
     * id matches. The answer is ip + ":" + port, or null when no lobby fits.
     */
    public static String searchForLobby(Minigame minigame) {
        Optional<LobbiesObj.Lobby> legacy = matchmakingClient
                .getPublicServers()
                .lobbies()
                .stream()
                .filter(lobby ->
                        lobby.legacy4j() ==
                                ModLoader.getInstance().isModLoaded("legacy")
                        && lobby.minecraftProtocolVersion() ==
                                class_155.method_31372()
                        && lobby.minimegaProtocolVersion() ==
                                106
                        && lobby.minigame() ==
                                minigame.getId())
                .findFirst();
        return legacy.map(lobby -> lobby.ip() + ":" + lobby.port()).orElse(null);
    }

    /**
     * True as soon as one level is a lobby that accepts new players, has players and has an actual
     * minigame selected; an empty lobby, or one that cannot accept players, is not advertised.
     */
    private static boolean searchForLobby(MinecraftServer server) {
        for (class_3218 level : server.method_3738()) {
            MinigamesController minigameController = MinigamesController.getMinigameController(level);
            if (minigameController.isLobby() && minigameController.canAcceptNewPlayers() && minigameController.hasPlayers() && minigameController.getController(Minigame.LOBBY).getMinigameData().minigame().isActualMinigame()) return true;
        }
        return false;
    }

    /**
     * Accepts only http and https; any other protocol, such as file, and any malformed string give
     * null.
     */
    @Nullable
    private static URL parseResourcePackUrl(String packurl) {
        try {
            URL url = new URL(packurl);
            String protocol = url.getProtocol();
            return !"http".equals(protocol) && !"https".equals(protocol) ? null : url;
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Gives the same answer as hasMatchmakingClient.
     */
    @Deprecated
    public static boolean ableToJoinServer() {
        return hasMatchmakingClient();
    }
    /**
     * Turns each recorded Coords into an UpdatePlayer entry with string parameters and an empty
     * childRules array, then writes the pretty-printed array to mmo.json in the working directory;
     * an IOException is rethrown unchecked.
     */
    private static int writeCoordsFile(List coords, CommandContext context) throws CommandSyntaxException {
        var jsonElements = new JsonArray();
        for (Coords coord : (List<Coords>) coords) {
            var jsonObject = new JsonObject();
            jsonObject.addProperty("name", "UpdatePlayer");
            var parameters = new JsonObject();
            parameters.addProperty("yRot", coord.yRot + "");
            // Non-zero coordinates become block centres: x = 3 gives "3.5", and x = -3 is first
            // raised to -2, giving "-2.5", the centre of the block spanning -3 to -2.
            parameters.addProperty("spawnX", String.valueOf(coord.x == 0 ? "-0.5" : coord.x < 0 ? coord.x + 1 : coord.x) + ".5");
            parameters.addProperty("spawnZ", String.valueOf(coord.z == 0 ? "-0.5" : coord.z < 0 ? coord.z + 1 : coord.z) + ".5");
            // spawnY stays a whole block number, without the .5.
            parameters.addProperty("spawnY", coord.y + "");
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
     * Appends the player's current block position and yaw; the (int) cast truncates the yaw, so
     * 89.9 becomes 89 and -45.7 becomes -45.
     */
    private static int addPlayerCoords(List coords, CommandContext context) throws CommandSyntaxException {
        var player = ((FabricClientCommandSource) context.getSource()).getPlayer();
        var blockPos = player.method_24515();
        float yRot = player.method_36454();
        coords.add(new Coords(blockPos.method_10263(), blockPos.method_10264(), blockPos.method_10260(), (int) yRot));
        return 0;
    }

    /**
     * Writes the matchmaking client's public server list to the log as a string.
     */
    private static int logPublicServers(CommandContext context) throws CommandSyntaxException {
        Minimega.LOGGER.info("" + matchmakingClient.getPublicServers());
        return 0;
    }
}
