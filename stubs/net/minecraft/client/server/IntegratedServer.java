// Stand-in for Minecraft's IntegratedServer: the server of a singleplayer world, owned by one account.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.NameAndId;

public class IntegratedServer extends MinecraftServer {
    private final NameAndId owner;

    public IntegratedServer(ResourceManager resourceManager, NameAndId owner) {
        super(resourceManager, false);
        this.owner = owner;
    }

    public boolean isSingleplayerOwner(NameAndId nameAndId) {
        return owner.equals(nameAndId);
    }
}
