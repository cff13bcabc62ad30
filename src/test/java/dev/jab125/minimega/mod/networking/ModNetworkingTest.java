/*
 * Checks the mod's network payloads at three levels. A joining choice is sent from the client end
 * of an in-memory connection pair into the server's configuration receiver. A sample of each
 * payload type is then encoded and decoded through every codec registered for it. Finally,
 * C2SJoiningChoicePayload.validate must reject a join type paired with the wrong kind of data, and
 * its stream codec must reject an unknown join type id. TestMod.init runs once before all tests,
 * so PayloadTypeRegistry lookups find the mod's registrations.
 */
package dev.jab125.minimega.mod.networking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Either;

import dev.jab125.minimega.TestMod;
import dev.jab125.minimega.mod.abstractions.networking.ClientNetworking;
import dev.jab125.minimega.mod.networking.payload.*;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.c2s.SubmitGlideMatchObj;
import dev.jab125.minimega.mod.party.GlideSlotMetadata;
import dev.jab125.minimega.mod.party.GlideSlotsMetadata;
import dev.jab125.minimega.mod.party.PlayerSlotObj;
import dev.jab125.minimega.mod.party.ReducedCheckpoint;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.SpeedDirection;
import dev.jab125.minimega.mod.util.controller.glide.GlideGameType;
import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;
import dev.jab125.minimega.mod.util.joindata.CreateParty;
import dev.jab125.minimega.mod.util.minigamedata.GlideConfig;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import io.netty.buffer.Unpooled;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationNetworking;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.Connection;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModNetworkingTest {
    /**
     * Shared by the first test: it is wrapped in a CreateParty, sent, and expected back unchanged
     * from validate on the receiving side.
     */
    private static final MinigameData DATA = new MinigameData(List.of(Identifier.parse("minimega:cavern")), Minigame.GLIDE, 8, new GlideConfig(GlideGameType.SCORE_ATTACK, true), true, false);

    @BeforeAll
    static void startMod() {
        // Must run before any test, because the registry loop and the receiver both depend on the
        // mod's payload types already being registered.
        TestMod.init();
    }

    @Test
    void joiningChoiceSentByTheClientReachesTheServerReceiverThroughItsCodec() {
        // An in-memory client and server connection pair with no registry contents, so no socket
        // is needed.
        Connection.LocalPair pair = Connection.localPair(RegistryAccess.EMPTY);
        // The listener is not stored; it is built for the server end of the pair with a
        // random-UUID profile before the receiver is registered and the payload is sent.
        new ServerConfigurationPacketListenerImpl(TestMod.server(), pair.server(), new GameProfile(UUID.randomUUID(), "Steve"));
        AtomicReference<C2SJoiningChoicePayload> received = new AtomicReference<>();
        // The receiver only records the payload it was handed, so the assertions below can inspect
        // it after send returns.
        ServerConfigurationNetworking.registerGlobalReceiver(C2SJoiningChoicePayload.TYPE, (payload, context) -> received.set(payload));

        C2SJoiningChoicePayload sent = new C2SJoiningChoicePayload(new CreateParty(DATA));
        pair.client().send(ClientNetworking.getInstance().configuration(sent));

        // Not the same object, but equal: the payload crossed the pair by encode and decode rather
        // than by reference, and the codec kept every field.
        assertNotSame(sent, received.get());
        assertEquals(sent, received.get());
        // validate accepts the CREATE choice, and getData recovers the very MinigameData that was
        // sent.
        assertEquals(DATA, C2SJoiningChoicePayload.validate(received.get()).<MinigameData>getData());
    }

    @Test
    @SuppressWarnings("unchecked")
    void everyRegisteredPayloadSurvivesItsCodec() {
        UUID uuid = UUID.randomUUID();
        // One instance of each payload type, with non-default values (nested Eithers, a 61 250 ms
        // duration, optionals filled and empty), so a codec that drops or swaps a field breaks
        // equality.
        List<CustomPacketPayload> payloads = List.of(
                new S2CJoiningChoicePayload(), new C2SJoiningChoicePayload(C2SJoiningChoicePayload.JoinType.FRIEND, Either.right(Either.right(new C2SJoiningChoicePayload.FriendData(uuid, Minigame.FISTFIGHT)))),
                new S2CLinkScreenUpdatePayload(true), new C2SLinkScreenClosedPayload(), new S2CLinkPayload("ABC123"), new C2SLinkPayload("ABC123"),
                new C2SFinishedMapLoadingPayload(), new S2CDisplayTextPayload(Component.translatable("minimega.timeToStart", "5").append(Component.literal("!"))),
                new S2CStatusPayload(S2CStatusPayload.Status.WRONG_WAY, 2), new S2CMapTransitionStartPayload(Minigame.GLIDE, Identifier.parse("minimega:cavern"), Optional.of(Identifier.parse("minimega:plastic")), true),
                new S2CThermalsPayload(new ArrayList<>(List.of(new GlideMinigameController.Thermal(1, 0.5, 0, 80, SpeedDirection.OMNI_EAST, new AABB(0, 1, 2, 3, 4, 5))))),
                new S2CScoreRingCollisionPayload(1, uuid, 7), new S2CTimerSynchronizationPayload(4, Duration.ofMillis(61_250), true),
                new S2CPlayerPositionsPayload(List.of(new GlideMinigameController.PlayerInformation("Alex", 0, Optional.of(Duration.ofSeconds(1, 500)), Optional.empty()))),
                new S2CCheckpointsRespawnUpdatePayload(2, 1, false, 12),
                new S2CMatchToSubmit(new SubmitGlideMatchObj(Identifier.parse("minimega:cavern"), Duration.ofSeconds(90), Optional.of(20), false)),
                new S2CPlayerSlotObjPayload(List.of(new PlayerSlotObj(0, true, true, false, new GlideSlotMetadata(1, 0.25, false, Optional.empty()))), new GlideSlotsMetadata(List.of(new ReducedCheckpoint(0, true)), 1, 3)),
                new S2CDisplayShieldPayload(Identifier.parse("minimega:glide/glide"), Component.literal("01:02.003"), 20),
                new C2SReadyPayload(true), new C2SVotePayload(Identifier.parse("minimega:cavern")), new C2STimerSynchronizationPayload(9),
                new C2SRestartPayload(true), new C2STakeAllPayload(), new C2S2CMinimegaProtocolVersionPayload(60501000),
                new S2CDownloadResourcePacksPayload(List.of(new MinimegaPackObj(Identifier.parse("minimega:plastic"), "https://example.invalid/plastic.zip", "0123abcd"))),
                new C2SPacksDownloadedPayload());
        for (CustomPacketPayload payload : payloads) {
            int registrations = 0;
            // Every payload is looked up under each protocol and direction pair; pairs where the
            // id is not registered return null and are skipped.
            for (ConnectionProtocol protocol : ConnectionProtocol.values()) {
                for (PacketFlow flow : PacketFlow.values()) {
                    // PayloadTypeRegistry is typed by buffer and payload; the unchecked cast to a
                    // general codec is why the method suppresses the warning.
                    var typeAndCodec = (CustomPacketPayload.TypeAndCodec<FriendlyByteBuf, CustomPacketPayload>) PayloadTypeRegistry.of(protocol, flow).get(payload.type().id());
                    if (typeAndCodec == null) continue;
                    registrations++;
                    // A fresh registry-aware buffer is used for each registration, so codecs that
                    // need a RegistryFriendlyByteBuf can run, and no leftover bytes carry between
                    // checks.
                    FriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
                    typeAndCodec.codec().encode(buf, payload);
                    assertEquals(payload, typeAndCodec.codec().decode(buf), payload.type().id().toString());
                    // Zero readable bytes means decode consumed exactly what encode wrote; a codec
                    // that writes a field it never reads fails here, with the payload id as the
                    // message.
                    assertEquals(0, buf.readableBytes(), payload.type().id().toString());
                }
            }
            // C2S2CMinimegaProtocolVersionPayload must be registered in exactly two places and
            // every other payload in exactly one; a missing or extra registration changes this
            // count.
            assertEquals(payload instanceof C2S2CMinimegaProtocolVersionPayload ? 2 : 1, registrations, payload.type().id().toString());
        }
    }

    @Test
    void joinTypeMustMatchItsDataAndUnknownIdsDoNotDecode() {
        // CREATE paired with a bare Minigame, and PUBLIC paired with FriendData, are mismatches
        // and throw; PUBLIC with a bare Minigame is a valid pairing and returns a value.
        assertThrows(IllegalArgumentException.class, () -> C2SJoiningChoicePayload.validate(new C2SJoiningChoicePayload(C2SJoiningChoicePayload.JoinType.CREATE, Either.right(Either.left(Minigame.GLIDE)))));
        assertThrows(IllegalArgumentException.class, () -> C2SJoiningChoicePayload.validate(new C2SJoiningChoicePayload(C2SJoiningChoicePayload.JoinType.PUBLIC, Either.right(Either.right(new C2SJoiningChoicePayload.FriendData(UUID.randomUUID(), Minigame.GLIDE))))));
        assertNotNull(C2SJoiningChoicePayload.validate(new C2SJoiningChoicePayload(C2SJoiningChoicePayload.JoinType.PUBLIC, Either.right(Either.left(Minigame.GLIDE)))));

        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // 3 is written where the codec reads the join type id; the test expects no join type to
        // have it, so decoding throws IllegalArgumentException before reading the empty rest of
        // the buffer.
        buf.writeInt(3);
        assertThrows(IllegalArgumentException.class, () -> C2SJoiningChoicePayload.STREAM_CODEC.decode(buf));
    }
}
