// Stand-in for the part of Moderner Beta that reads the server's level on the client: the level its client-level mixin found.
package mod.bespectacled.modernerbeta.world;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelHolder {
    ServerLevel modernerbeta$getServerLevel();
}
