// Stand-in for ServerReplay's PlayerRecorders: the recorder of each player being recorded.
package me.senseiwells.replay.recorder.player;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class PlayerRecorders {
    private static final Map<UUID, PlayerRecorder> PLAYERS = new LinkedHashMap<>();

    private PlayerRecorders() {
    }

    public static PlayerRecorder create(ServerPlayer player) {
        if (PLAYERS.containsKey(player.getUUID())) throw new IllegalArgumentException("Player already has a recorder");
        PlayerRecorder recorder = new PlayerRecorder(player.getGameProfile().name());
        PLAYERS.put(player.getUUID(), recorder);
        return recorder;
    }

    public static boolean has(ServerPlayer player) {
        return PLAYERS.containsKey(player.getUUID());
    }
}
