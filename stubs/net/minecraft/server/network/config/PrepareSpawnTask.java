// Stand-in for Minecraft's PrepareSpawnTask: the configuration task that readies a joining player's spawn, then spawns the player when configuration ends.
package net.minecraft.server.network.config;

import java.util.function.Consumer;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ConfigurationTask;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.phys.Vec3;

public class PrepareSpawnTask implements ConfigurationTask {
    public static final ConfigurationTask.Type TYPE = new ConfigurationTask.Type("prepare_spawn");
    final MinecraftServer server;
    final NameAndId nameAndId;
    private State state;

    public PrepareSpawnTask(MinecraftServer server, NameAndId nameAndId) {
        this.server = server;
        this.nameAndId = nameAndId;
    }

    /** The stand-in keeps no saved spawn points: a player spawns at the overworld's origin. */
    @Override
    public void start(Consumer<Packet<?>> sender) {
        state = new Preparing(server.overworld(), Vec3.ZERO, 0, 0);
    }

    /** The stand-in has no chunks to load around the spawn, so the spawn is ready on the first tick. */
    @Override
    public boolean tick() {
        if (state instanceof Preparing(ServerLevel spawnLevel, Vec3 spawnPosition, float yRot, float xRot)) {
            state = new Ready(spawnLevel, spawnPosition, yRot, xRot);
        }
        return state instanceof Ready;
    }

    public ServerPlayer spawnPlayer(Connection connection, CommonListenerCookie cookie) {
        if (state instanceof Ready ready) return ready.spawn(connection, cookie);
        throw new IllegalStateException("Player spawn was not ready");
    }

    @Override
    public ConfigurationTask.Type type() {
        return TYPE;
    }

    private sealed interface State permits Preparing, Ready {
    }

    private record Preparing(ServerLevel spawnLevel, Vec3 spawnPosition, float yRot, float xRot) implements State {
    }

    final class Ready implements State {
        private final ServerLevel spawnLevel;
        private final Vec3 spawnPosition;
        private final float yRot;
        private final float xRot;

        Ready(ServerLevel spawnLevel, Vec3 spawnPosition, float yRot, float xRot) {
            this.spawnLevel = spawnLevel;
            this.spawnPosition = spawnPosition;
            this.yRot = yRot;
            this.xRot = xRot;
        }

        /** Makes the player in the spawn level, reads its saved data, puts it at the spawn and into the game. */
        public ServerPlayer spawn(Connection connection, CommonListenerCookie cookie) {
            ServerPlayer serverPlayer = new ServerPlayer(PrepareSpawnTask.this.server, this.spawnLevel, cookie.gameProfile(), cookie.clientInformation());
            // Saved data would be read into the player here; the stand-in player has no saved fields to read.
            PrepareSpawnTask.this.server.getPlayerList().loadPlayerData(PrepareSpawnTask.this.nameAndId);
            serverPlayer.snapTo(this.spawnPosition, this.yRot, this.xRot);
            PrepareSpawnTask.this.server.getPlayerList().placeNewPlayer(connection, serverPlayer, cookie);
            return serverPlayer;
        }
    }
}
