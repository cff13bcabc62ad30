// Stand-in for World Host's main class: its settings.
package io.github.gaming32.worldhost;

import io.github.gaming32.worldhost.config.WorldHostConfig;

public final class WorldHost {
    public static final WorldHostConfig CONFIG = new WorldHostConfig();

    private WorldHost() {
    }
}
