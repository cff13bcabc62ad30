package dev.jab125.minimega.mod.networking;

import dev.jab125.minimega.mod.Minimega;

import java.util.UUID;

import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record S2CScoreRingCollisionPayload(int level, UUID uuid, int points) implements class_8710 {
    public static final class_8710.class_9154<S2CScoreRingCollisionPayload> TYPE = new class_8710.class_9154<>(Minimega.id("score_ring_collision"));
    /**
     * Fields are sent in the order level, uuid, points. level and points use different int codecs,
     * so swapping either codec or accessor changes the bytes each side expects.
     */
    public static final class_9139<class_9129, S2CScoreRingCollisionPayload> STREAM_CODEC = class_9139.method_56436(
            class_9135.field_49675, S2CScoreRingCollisionPayload::level,
            class_4844.field_48453, S2CScoreRingCollisionPayload::uuid,
            class_9135.field_48550, S2CScoreRingCollisionPayload::points,
            S2CScoreRingCollisionPayload::new
    );

    @Override
    public class_8710.class_9154<S2CScoreRingCollisionPayload> method_56479() {
        return TYPE;
    }
}
