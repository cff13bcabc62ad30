// Stand-in for Fantasy's RuntimeWorldHandle: a level opened at run time.
package xyz.nucleoid.fantasy;

import net.minecraft.server.level.ServerLevel;

public final class RuntimeWorldHandle {
    private final Fantasy fantasy;
    private final ServerLevel level;

    RuntimeWorldHandle(Fantasy fantasy, ServerLevel level) {
        this.fantasy = fantasy;
        this.level = level;
    }

    public ServerLevel asWorld() {
        return level;
    }
}
