// Stand-in for Minecraft's ServerPlayer: a player on the server, with its connection and game mode.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.Set;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerCombatKillPacket;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.CommonPlayerSpawnInfo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private GameType gameMode = GameType.SURVIVAL;
    private ClientInformation clientInformation;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile, ClientInformation clientInformation) {
        super(level, gameProfile);
        this.server = server;
        this.clientInformation = clientInformation;
    }

    public ClientInformation clientInformation() {
        return clientInformation;
    }

    public boolean isPvpAllowed() {
        return server.isPvpAllowed();
    }

    public CommonPlayerSpawnInfo createCommonSpawnInfo(ServerLevel level) {
        return new CommonPlayerSpawnInfo(level.dimension());
    }

    /** Carries the old player's game mode over to this new one, and its inventory when everything is kept. */
    public void restoreFrom(ServerPlayer oldPlayer, boolean keepEverything) {
        this.gameMode = oldPlayer.gameMode;
        if (keepEverything) getInventory().replaceWith(oldPlayer.getInventory());
    }

    /** The stand-in keeps no beds or respawn anchors: a player respawns at the overworld's origin. */
    public TeleportTransition findRespawnPositionAndUseSpawnBlock(boolean consumeSpawnBlock, TeleportTransition.PostTeleportTransition postTeleportTransition) {
        return new TeleportTransition(server.overworld(), Vec3.ZERO, Vec3.ZERO, 0, 0, postTeleportTransition);
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    public GameType gameMode() {
        return gameMode;
    }

    public boolean setGameMode(GameType gameMode) {
        if (this.gameMode == gameMode) return false;
        this.gameMode = gameMode;
        return true;
    }

    /** Survival and creative players build; adventure and spectator ones do not. */
    @Override
    public boolean mayBuild() {
        return gameMode == GameType.SURVIVAL || gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this);
    }

    /** Shows the message in the player's chat. */
    public void sendSystemMessage(Component message) {
        connection.send(new ClientboundSystemChatPacket(message, false));
    }

    /** The player's client is told it died, and shows its death screen. */
    @Override
    public void die(@Nullable DamageSource source) {
        if (connection != null) connection.send(new ClientboundPlayerCombatKillPacket(Component.translatable("death.attack.generic", getGameProfile().name())));
    }

    public void disconnect() {
        setRemoved();
        connection.disconnect(Component.translatable("multiplayer.disconnect.generic"));
    }

    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean resetCamera) {
        teleport(new TeleportTransition(level, new Vec3(x, y, z), getDeltaMovement(), yRot, xRot, TeleportTransition.DO_NOTHING));
        return true;
    }

    /** Moves the player from the old level's player list to the new one's, tells the listeners, then the client. */
    @Override
    protected void changeLevel(Level newLevel) {
        if (newLevel == level) return;
        ServerLevel origin = level();
        level().players().remove(this);
        super.changeLevel(newLevel);
        level().players().add(this);
        ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.invoker().afterChangeLevel(this, origin, level());
        if (connection != null) connection.send(new ClientboundRespawnPacket(createCommonSpawnInfo(level())));
    }
}
