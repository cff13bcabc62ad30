package dev.jab125.minimega.mod.networking;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;

import java.util.List;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record S2CPlayerPositionsPayload(List<GlideMinigameController.PlayerInformation> playerInformations) implements class_8710 {
    public static final class_8710.class_9154<S2CPlayerPositionsPayload> TYPE = new class_8710.class_9154<>(Minimega.id("s2c_player_positions"));
    /**
     * Each entry is written by PlayerInformation.STREAM_CODEC, so changing that codec changes this
     * payload too. Like its element codec, this codec works over class_9129, not plain ByteBuf.
     */
    public static final class_9139<class_9129, S2CPlayerPositionsPayload> STREAM_CODEC = class_9139.method_56434(
            class_9135.method_56363().apply(GlideMinigameController.PlayerInformation.STREAM_CODEC), S2CPlayerPositionsPayload::playerInformations,
            S2CPlayerPositionsPayload::new
    );
    @Override
    public class_8710.class_9154<S2CPlayerPositionsPayload> method_56479() {
        return TYPE;
    }
}
