// Stand-in for Minecraft's WorldOpenFlows: makes a new singleplayer world from the mods' data packs, starts its server and joins it as the game's user.
package net.minecraft.client.gui.screens.worldselection;

import java.util.function.Function;

import net.fabricmc.fabric.impl.resource.pack.ModPackResourcesUtil;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.HolderLookup;
import net.minecraft.server.WorldLoader;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;

public class WorldOpenFlows {
    private final Minecraft minecraft;

    public WorldOpenFlows(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * The world's server loads the mods' data packs and starts; the game's user joins it at once,
     * and spawns at its next tick (the client ticks its singleplayer server).
     */
    public void createFreshLevel(String levelName, LevelSettings levelSettings, WorldOptions worldOptions, Function<HolderLookup.Provider, WorldDimensions> dimensionsGetter, Screen parentScreen) {
        dimensionsGetter.apply(null);
        WorldLoader.PackConfig packs = new WorldLoader.PackConfig(ModPackResourcesUtil.createModdedRepository(), levelSettings.getDataConfiguration(), false, true);
        User user = minecraft.getUser();
        IntegratedServer server = new IntegratedServer(packs.createResourceManager().getSecond(), new NameAndId(user.getProfileId(), user.getName()));
        server.reloadResources();
        minecraft.setSingleplayerServer(server);
        ConnectScreen.joinInMemory(minecraft, server);
    }
}
