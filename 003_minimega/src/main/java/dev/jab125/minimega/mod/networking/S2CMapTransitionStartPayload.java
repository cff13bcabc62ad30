/*
 * Defines a server-to-client payload that starts a map transition. It carries the minigame, a map
 * id, a list of resource pack ids and the inInSameLevel flag, and it is identified by the
 * map_transition_start id.
 */
package dev.jab125.minimega.mod.networking;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.util.Minigame;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record S2CMapTransitionStartPayload(Minigame<?> minigame, class_2960 mapId, List<class_2960> resourcePack, boolean inInSameLevel) implements class_8710 {
    public static final class_8710.class_9154<S2CMapTransitionStartPayload> TYPE = new class_8710.class_9154<>(Minimega.id("map_transition_start"));
    /**
     * Components are written and read in this order: minigame, mapId, resourcePack, inInSameLevel.
     * The minigame travels as the id from getId and is rebuilt with Minigame.fromId, so both sides
     * must know the same minigame ids. Reordering entries changes the wire layout.
     */
    public static final class_9139<ByteBuf, S2CMapTransitionStartPayload> STREAM_CODEC = class_9139.method_56905(
            class_9135.field_49675.method_56432(Minigame::fromId, Minigame::getId), S2CMapTransitionStartPayload::minigame,
            class_2960.field_48267, S2CMapTransitionStartPayload::mapId,
            class_9135.method_56363().apply(class_2960.field_48267), S2CMapTransitionStartPayload::resourcePack,
            class_9135.field_48547, S2CMapTransitionStartPayload::inInSameLevel,
            S2CMapTransitionStartPayload::new
    );

    @Override
    public class_8710.class_9154<S2CMapTransitionStartPayload> method_56479() {
        return TYPE;
    }
}
