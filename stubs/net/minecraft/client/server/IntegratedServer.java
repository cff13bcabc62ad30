// Stand-in for Minecraft's IntegratedServer: the server of a singleplayer world, owned by one account, which its owner can open to others.
package net.minecraft.client.server;

import java.io.IOException;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.level.GameType;

import org.jetbrains.annotations.Nullable;

public class IntegratedServer extends MinecraftServer {
    private final NameAndId owner;
    private int publishedPort = -1;

    public IntegratedServer(ResourceManager resourceManager, NameAndId owner) {
        super(resourceManager, false);
        this.owner = owner;
    }

    public boolean isSingleplayerOwner(NameAndId nameAndId) {
        return owner.equals(nameAndId);
    }

    /** Opens the world to others: it listens at the port (for clients of this process), unless something listens there already. */
    public boolean publishServer(@Nullable GameType gameMode, boolean commands, int port) {
        try {
            getConnection().startTcpServerListener(null, port);
        } catch (IOException e) {
            return false;
        }
        this.publishedPort = port;
        return true;
    }

    public boolean isPublished() {
        return publishedPort > -1;
    }

    /** The world's server has started: its levels are loaded. */
    public boolean initServer() {
        loadLevel();
        return true;
    }

    /** The stand-in's levels exist from the start; nothing is left to load. */
    protected void loadLevel() {
    }
}
