/*
 * Sends each server player the rule file of their current level whenever they join or change
 * level, and stores the received tree on the client. init registers the payload type and the two
 * server events; initClient registers the receiver that overwrites
 * MinimegaClient.currentDimensionGrf on each packet.
 */
package dev.jab125.minimega.grf;

import dev.jab125.minimega.grf.networking.GameRuleFilePayload;
import dev.jab125.minimega.mod.client.MinimegaClient;

import java.util.Optional;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class TemporaryGrfStuff {
    
    public static void sendGrfToPlayer(ServerPlayer player) {
        sendGrfToPlayer(player, player.level());
    }
    
    public static void sendGrfToPlayer(ServerPlayer player, ServerLevel level) {
        // canSend is false when the client has not registered a receiver for this payload, so such
        // players are sent nothing.
        if (ServerPlayNetworking.canSend(player, GameRuleFilePayload.TYPE)) {
            // A level with no file yields null, which is wrapped as an empty Optional so that the
            // client clears its stored tree.
            player.connection.send(ServerPlayNetworking.createClientboundPacket(new GameRuleFilePayload(Optional.ofNullable(((GrfContainer)level).getGrf()))));
        }
    }
    
    public static void init() {
        // The payload type is registered before the events, because createClientboundPacket needs
        // it registered.
        PayloadTypeRegistry.clientboundPlay().register(GameRuleFilePayload.TYPE, GameRuleFilePayload.STREAM_CODEC);
        ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.register((player, origin, destination) -> {
            // destination is passed so that the file matches the level just entered.
            sendGrfToPlayer(player, destination);
        });
        ServerPlayerEvents.JOIN.register(TemporaryGrfStuff::sendGrfToPlayer);
    }
    
    public static void initClient() {
        ClientPlayNetworking.registerGlobalReceiver(GameRuleFilePayload.TYPE, (payload, context) -> {
            // An empty payload sets the field to null, so no tree from the previous level is left
            // behind.
            MinimegaClient.currentDimensionGrf = payload.root().orElse(null);
        });
    }
    
}
