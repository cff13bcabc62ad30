/*
 * Tells the client that a map transition is starting. It carries the minigame, the map id, an
 * optional resource pack id and a flag, and the codec writes them in that order. info() turns this
 * payload into the MapInfo the client uses.
 */
package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.data.MapInfo;
import dev.jab125.minimega.mod.util.Minigame;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record S2CMapTransitionStartPayload(Minigame<?> minigame, Identifier mapId, Optional<Identifier> resourcePack, boolean inInSameLevel) implements CustomPacketPayload {
    public static final Type<S2CMapTransitionStartPayload> TYPE = new Type<>(Minimega.id("map_transition_start"));
    /**
     * ByteBufCodecs.optional writes a presence boolean before the pack id, and only that boolean
     * when the pack is absent.
     */
    public static final StreamCodec<ByteBuf, S2CMapTransitionStartPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT.map(Minigame::fromId, Minigame::getId), S2CMapTransitionStartPayload::minigame,
            Identifier.STREAM_CODEC, S2CMapTransitionStartPayload::mapId,
            ByteBufCodecs.optional(Identifier.STREAM_CODEC), S2CMapTransitionStartPayload::resourcePack,
            ByteBufCodecs.BOOL, S2CMapTransitionStartPayload::inInSameLevel,
            S2CMapTransitionStartPayload::new
    );

    /**
     * The map as the client shows it. The payload carries no theme name, so the pack's name stands
     * in for it, or "vanilla" with no pack.
     */
    public MapInfo info() {
        // With pack ns:foo the name becomes "foo"; with no pack it is "vanilla", and the Optional
        // itself is passed through as well.
        return new MapInfo(mapId, minigame, resourcePack.map(Identifier::getPath).orElse("vanilla"), resourcePack);
    }

    @Override
    public Type<S2CMapTransitionStartPayload> type() {
        return TYPE;
    }
}
