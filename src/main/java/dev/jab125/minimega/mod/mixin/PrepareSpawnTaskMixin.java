package dev.jab125.minimega.mod.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.jab125.minimega.mod.extension.MinecraftServerExtension;
import dev.jab125.minimega.mod.extension.PrepareSpawnTaskExtension;
import dev.jab125.minimega.mod.party.MinigameParty;
import dev.jab125.minimega.mod.util.UnableToJoinWorldException;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.joindata.CreateOrJoin;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.config.PrepareSpawnTask;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(PrepareSpawnTask.class)
public abstract class PrepareSpawnTaskMixin implements PrepareSpawnTaskExtension {
    @Unique
    private CreateOrJoin choice;

    @Override
    public CreateOrJoin mm$getMinigameData() {
        return choice;
    }

    @Override
    public void mm$setMinigameData(CreateOrJoin choice) {
        this.choice = choice;
    }

    /**
     * A join that finds no level for the player ends with the exception's message shown to the
     * player, where vanilla would only say the player data was invalid. A player that lands in a
     * level with a party takes a slot in it, leaving any party it was in before, and the level's
     * controller accepts it.
     */
    @WrapMethod(method = "spawnPlayer")
    private ServerPlayer mm$spawnPlayer(Connection connection, CommonListenerCookie cookie, Operation<ServerPlayer> original) {
        ServerPlayer player;
        try {
            player = original.call(connection, cookie);
        } catch (UnableToJoinWorldException e) {
            connection.disconnect(Component.literal(e.getMessage()));
            throw e;
        }
        MinecraftServerExtension server = (MinecraftServerExtension) player.level().getServer();
        server.getLevelParty(player.level()).filter(party -> !party.contains(player) && party.isAcceptingAnymorePlayers()).ifPresent(party -> {
            server.getPartyFromPlayerUUID(player.getUUID()).ifPresent(oldParty -> oldParty.left(player.getUUID()));
            MinigameParty.PlayerSlot slot = party.addPlayerViaUUID(player.getUUID());
            MinigamesController controller = MinigamesController.getMinigameController(player.level());
            controller.getControllerOpt(controller.getActiveMinigame()).ifPresent(active -> active.acceptPlayer(slot));
        });
        return player;
    }
}
