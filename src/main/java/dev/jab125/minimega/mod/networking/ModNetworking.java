/*
 * Registers every custom payload type of the mod with the given PayloadRegistry. Each call pairs a
 * payload's TYPE with its codec under one of four channels: configuration or play phase, each in
 * the server-to-client or client-to-server direction. The method keeps no state of its own, and
 * every registration goes through the registry the caller passes in.
 */
package dev.jab125.minimega.mod.networking;

import dev.jab125.minimega.mod.abstractions.networking.PayloadRegistry;
import dev.jab125.minimega.mod.networking.payload.C2S2CMinimegaProtocolVersionPayload;
import dev.jab125.minimega.mod.networking.payload.C2SFinishedMapLoadingPayload;
import dev.jab125.minimega.mod.networking.payload.C2SJoiningChoicePayload;
import dev.jab125.minimega.mod.networking.payload.C2SLinkPayload;
import dev.jab125.minimega.mod.networking.payload.C2SLinkScreenClosedPayload;
import dev.jab125.minimega.mod.networking.payload.C2SPacksDownloadedPayload;
import dev.jab125.minimega.mod.networking.payload.C2SReadyPayload;
import dev.jab125.minimega.mod.networking.payload.C2SRecreationPayload;
import dev.jab125.minimega.mod.networking.payload.C2SRestartPayload;
import dev.jab125.minimega.mod.networking.payload.C2STakeAllPayload;
import dev.jab125.minimega.mod.networking.payload.C2STimerSynchronizationPayload;
import dev.jab125.minimega.mod.networking.payload.C2SVotePayload;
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

/**
 * Holds only the static registration method, so it is never instantiated for its state.
 */
public class ModNetworking {
    /**
     * A payload type can only be used in the phase (configuration or play) and direction it is
     * registered under here. Moving a send to another phase needs a matching registration.
     */
    public static void registerPayloads(PayloadRegistry registry) {
        // Each feature's server-to-client and client-to-server messages are separate types, so
        // each half needs its own line in its own direction. This holds for the joining-choice
        // pair here and the two pairs below.
        registry.configurationS2C().register(S2CJoiningChoicePayload.TYPE, S2CJoiningChoicePayload.STREAM_CODEC);
        registry.configurationC2S().register(C2SJoiningChoicePayload.TYPE, C2SJoiningChoicePayload.STREAM_CODEC);

        // Both link-screen messages are configuration-phase only, so the screen they drive can
        // only exchange them before play starts.
        registry.configurationS2C().register(S2CLinkScreenUpdatePayload.TYPE, S2CLinkScreenUpdatePayload.STREAM_CODEC);
        registry.configurationC2S().register(C2SLinkScreenClosedPayload.TYPE, C2SLinkScreenClosedPayload.STREAM_CODEC);

        // The link exchange is registered as two distinct types rather than one shared type like
        // the protocol-version payload further down.
        registry.configurationS2C().register(S2CLinkPayload.TYPE, S2CLinkPayload.STREAM_CODEC);
        registry.configurationC2S().register(C2SLinkPayload.TYPE, C2SLinkPayload.STREAM_CODEC);

        // This is client-to-server even though it sits among the play S2C lines. Its direction
        // comes from playC2S(), not from its position.
        registry.playC2S().register(C2SFinishedMapLoadingPayload.TYPE, C2SFinishedMapLoadingPayload.STREAM_CODEC);
        // The twelve play-phase server-to-client types registered from here to the shield line can
        // only be sent by the server once the connection is in play.
        registry.playS2C().register(S2CDisplayTextPayload.TYPE, S2CDisplayTextPayload.STREAM_CODEC);
        registry.playS2C().register(S2CStatusPayload.TYPE, S2CStatusPayload.STREAM_CODEC);
        registry.playS2C().register(S2CMapTransitionStartPayload.TYPE, S2CMapTransitionStartPayload.STREAM_CODEC);
        registry.playS2C().register(S2CThermalsPayload.TYPE, S2CThermalsPayload.STREAM_CODEC);
        registry.playS2C().register(S2COpenDataScreenPayload.TYPE, S2COpenDataScreenPayload.STREAM_CODEC);
        registry.playS2C().register(S2CScoreRingCollisionPayload.TYPE, S2CScoreRingCollisionPayload.STREAM_CODEC);
        registry.playS2C().register(S2CTimerSynchronizationPayload.TYPE, S2CTimerSynchronizationPayload.STREAM_CODEC);
        registry.playS2C().register(S2CPlayerPositionsPayload.TYPE, S2CPlayerPositionsPayload.STREAM_CODEC);
        registry.playS2C().register(S2CCheckpointsRespawnUpdatePayload.TYPE, S2CCheckpointsRespawnUpdatePayload.STREAM_CODEC);
        // S2CMatchToSubmit is registered like the others even though its name lacks the Payload
        // suffix; only its TYPE and STREAM_CODEC fields are used here.
        registry.playS2C().register(S2CMatchToSubmit.TYPE, S2CMatchToSubmit.STREAM_CODEC);
        registry.playS2C().register(S2CPlayerSlotObjPayload.TYPE, S2CPlayerSlotObjPayload.STREAM_CODEC);
        registry.playS2C().register(S2CDisplayShieldPayload.TYPE, S2CDisplayShieldPayload.STREAM_CODEC);

        // These two pass a field named CODEC rather than STREAM_CODEC. Only the type matters here:
        // it must be a stream codec that register accepts.
        registry.playC2S().register(C2SReadyPayload.TYPE, C2SReadyPayload.CODEC);
        registry.playC2S().register(C2SVotePayload.TYPE, C2SVotePayload.CODEC);
        // Timer synchronization uses two distinct types, this client-to-server one and
        // S2CTimerSynchronizationPayload in the play S2C block. Each is registered once, in its
        // own direction.
        registry.playC2S().register(C2STimerSynchronizationPayload.TYPE, C2STimerSynchronizationPayload.STREAM_CODEC);
        registry.playC2S().register(C2SRestartPayload.TYPE, C2SRestartPayload.STREAM_CODEC);
        registry.playC2S().register(C2STakeAllPayload.TYPE, C2STakeAllPayload.STREAM_CODEC);
        // This one is server-to-client even though it sits among the play C2S lines. Its direction
        // comes from playS2C(), the mirror of the finished-map-loading case above.
        registry.playS2C().register(S2CGlideFinishPayload.TYPE, S2CGlideFinishPayload.STREAM_CODEC);
        registry.playC2S().register(C2SRecreationPayload.TYPE, C2SRecreationPayload.STREAM_CODEC);

        // The protocol-version payload uses one TYPE and one codec for both directions. It is
        // registered under configurationS2C here and under configurationC2S below. Dropping either
        // half leaves that direction with no codec.
        registry.configurationS2C().register(C2S2CMinimegaProtocolVersionPayload.TYPE, C2S2CMinimegaProtocolVersionPayload.STREAM_CODEC);
        // Resource-pack download is a configuration-phase server-to-client message. Its
        // client-to-server counterpart, C2SPacksDownloadedPayload, is registered below as a
        // separate type.
        registry.configurationS2C().register(S2CDownloadResourcePacksPayload.TYPE, S2CDownloadResourcePacksPayload.STREAM_CODEC);

        // This is the client-to-server half of the two-way protocol-version registration above.
        registry.configurationC2S().register(C2S2CMinimegaProtocolVersionPayload.TYPE, C2S2CMinimegaProtocolVersionPayload.STREAM_CODEC);
        // The counterpart of S2CDownloadResourcePacksPayload, registered for the configuration
        // phase as well. Moving the download message into play would also need this one moved, or
        // the two would no longer share a phase.
        registry.configurationC2S().register(C2SPacksDownloadedPayload.TYPE, C2SPacksDownloadedPayload.STREAM_CODEC);
    }
}
