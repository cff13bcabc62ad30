// Stand-in for Minecraft's LocalPlayer: the client's own player: its connection, food and game mode.
package net.minecraft.client.player;

import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.level.GameType;

import org.jetbrains.annotations.Nullable;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    private final Minecraft minecraft;
    private final FoodData foodData = new FoodData();
    private GameType gameMode = GameType.SURVIVAL;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection, GameProfile gameProfile) {
        super(level, gameProfile);
        this.minecraft = minecraft;
        this.connection = connection;
    }

    /** Shows the message above the hotbar. */
    public void sendOverlayMessage(Component message) {
        minecraft.gui.setOverlayMessage(message);
    }

    /** What the player rides and can make jump; the stand-in's players ride nothing. */
    @Nullable
    public PlayerRideableJumping jumpableVehicle() {
        return null;
    }

    public GameType gameMode() {
        return gameMode;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    /** Sprinting needs more than 6 food. */
    public boolean hasEnoughFoodToSprint() {
        return (float) this.getFoodData().getFoodLevel() > 6.0F;
    }

    /** Asks the server to respawn the player. */
    /** Asks the server to open the inventory of what the player rides. */
    public void sendOpenInventory() {
        connection.send(new ServerboundPlayerCommandPacket(ServerboundPlayerCommandPacket.Action.OPEN_INVENTORY));
    }

    public void respawn() {
        connection.send(new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.PERFORM_RESPAWN));
    }
}
