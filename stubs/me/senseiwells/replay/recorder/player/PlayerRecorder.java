// Stand-in for ServerReplay's PlayerRecorder: records one player once started, and says so.
package me.senseiwells.replay.recorder.player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerRecorder {
    private static final Logger LOGGER = LoggerFactory.getLogger("ServerReplay");
    private final String name;
    private boolean started;

    PlayerRecorder(String name) {
        this.name = name;
    }

    /** Starts recording; false when it already was. */
    public boolean start(boolean restart) {
        if (started) return false;
        started = true;
        LOGGER.info("Started replay for {}", name);
        return true;
    }
}
