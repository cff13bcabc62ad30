/*
 * Holds a spawn position and facing as five public doubles. Instances are built through make and
 * saved or read through CODEC, whose builder passes the five fields to make in the order listed.
 */
package dev.jab125.minimega.mod.util.controller.obj;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * A spawn point and facing that a controller keeps and saves, taken from a rule file's
 * UpdatePlayer element.
 */
public class UpdatePlayer {
    /**
     * Every field is required by name, so decoding fails when any one is missing.
     */
    public static final Codec<UpdatePlayer> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.DOUBLE.fieldOf("spawnX").forGetter(u -> u.spawnX),
            Codec.DOUBLE.fieldOf("spawnY").forGetter(u -> u.spawnY),
            Codec.DOUBLE.fieldOf("spawnZ").forGetter(u -> u.spawnZ),
            Codec.DOUBLE.fieldOf("xRot").forGetter(u -> u.xRot),
            Codec.DOUBLE.fieldOf("yRot").forGetter(u -> u.yRot)
    ).apply(instance, UpdatePlayer::make));

    public double spawnX;
    public double spawnY;
    public double spawnZ;
    public double xRot;
    public double yRot;

    /**
     * Fills a new instance field by field; without this, the implicit constructor leaves all five
     * at 0.0.
     */
    public static UpdatePlayer make(double spawnX, double spawnY, double spawnZ, double xRot, double yRot) {
        UpdatePlayer updatePlayer = new UpdatePlayer();
        updatePlayer.spawnX = spawnX;
        updatePlayer.spawnY = spawnY;
        updatePlayer.spawnZ = spawnZ;
        updatePlayer.xRot = xRot;
        updatePlayer.yRot = yRot;
        return updatePlayer;
    }
}
