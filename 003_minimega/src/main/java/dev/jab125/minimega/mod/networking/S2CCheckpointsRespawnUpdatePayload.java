package dev.jab125.minimega.mod.networking;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.extension.EntityExtension;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.controller.MinigamesController;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record S2CCheckpointsRespawnUpdatePayload(int checkpoint, int respawnCheckpoint, boolean finishedMap, int score) implements class_8710 {
    public static final class_8710.class_9154<S2CCheckpointsRespawnUpdatePayload> TYPE = new class_8710.class_9154<>(Minimega.id("s2crpup"));
    /**
     * This codec is typed on class_9129, so it cannot be registered where only a plain ByteBuf
     * codec is accepted.
     */
    public static final class_9139<class_9129, S2CCheckpointsRespawnUpdatePayload> STREAM_CODEC = class_9139.method_56905(
            class_9135.field_49675,
            S2CCheckpointsRespawnUpdatePayload::checkpoint,
            class_9135.field_49675,
            S2CCheckpointsRespawnUpdatePayload::respawnCheckpoint,
            class_9135.field_48547,
            S2CCheckpointsRespawnUpdatePayload::finishedMap,
            class_9135.field_48550,
            S2CCheckpointsRespawnUpdatePayload::score,
            S2CCheckpointsRespawnUpdatePayload::new
    );
    /**
     * Builds the packet from the player's current state. score is the player's points from the
     * GLIDE controller's score ring tracker. It falls back to 0 when the player's level has no
     * GLIDE controller.
     */
    public S2CCheckpointsRespawnUpdatePayload(class_3222 player){
        this(((EntityExtension) player).mm$checkpoint(), ((EntityExtension) player).mm$respawnCheckpoont(), ((EntityExtension) player).mm$finishedMap(),
        MinigamesController.getMinigameController(player.method_51469()).getControllerOpt(Minigame.GLIDE).map(c -> c.getScoreRingTracker().pointsOf(player.method_5667())).orElse(0)
    );
    }
    @Override
    public class_8710.class_9154<S2CCheckpointsRespawnUpdatePayload> method_56479() {
        return TYPE;
    }
}
