// Stand-in for Minecraft's ClientLevel: the level as the client sees it: its players and its game time.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;


public class ClientLevel extends Level {
    private final Minecraft minecraft;
    private final List<Player> players = new ArrayList<>();
    private long gameTime;

    public ClientLevel(Minecraft minecraft, ResourceKey<Level> dimension) {
        super(dimension, true);
        this.minecraft = minecraft;
    }

    @Override
    public MinecraftServer getServer() {
        return null;
    }

    /** The stand-in client receives no chunks. */
    @Override
    public BlockState getBlockState(BlockPos pos) {
        return Blocks.AIR.defaultBlockState();
    }

    /** The stand-in client level holds no blocks, so none can be set. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return false;
    }

    public void addPlayer(Player player) {
        players.add(player);
    }

    public List<Player> players() {
        return players;
    }

    public Player getPlayerByUUID(UUID uuid) {
        return players.stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    @Override
    public Entity getEntity(UUID uuid) {
        return getPlayerByUUID(uuid);
    }

    public long getGameTime() {
        return gameTime;
    }

    public void tick() {
        gameTime++;
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        // The distanceDelay flag is ignored here, while Minecraft delays a far sound by its
        // distance when the flag is set.
        minecraft.getSoundManager().play(new SimpleSoundInstance(sound.location(), source, volume, pitch, false, x, y, z));
    }
}
