/*
 * Constructing it installs ServerReplayMethods.startRecording. That function creates and starts a
 * PlayerRecorders recorder for a player who has none, returning true only when start(false)
 * succeeds and false otherwise.
 */
package dev.jab125.minimega.mod;

import me.senseiwells.replay.recorder.player.PlayerRecorders;

public class ServerReplayMethodsImpl {
    public ServerReplayMethodsImpl() {
        this.setup();
    }

    private void setup() {
        ServerReplayMethods.startRecording = (player) -> {
            if (!PlayerRecorders.has(player)) {
                var recorder = PlayerRecorders.create(player);
                if (recorder.start(false)) {
                    return true;
                }
            }
            return false;
        };
    }
}
