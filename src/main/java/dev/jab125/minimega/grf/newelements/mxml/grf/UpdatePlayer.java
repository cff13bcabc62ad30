/*
 * Holds a player update rule: an int spawn block position, two int rotations and its nested rules,
 * and gives the spawn point as a vector.
 */
package dev.jab125.minimega.grf.newelements.mxml.grf;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.jab125.minimega.grf.newelements.LenientParsers;

import java.util.List;

import net.minecraft.world.phys.Vec3;

public record UpdatePlayer(int spawnX, int spawnY, int spawnZ, int xRot, int yRot, List<IElement> childRules) implements IElement {
    /**
     * xRot becomes 0 when missing, while yRot and the three spawn coordinates are required.
     */
    public static final Codec<UpdatePlayer> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            LenientParsers.INT.fieldOf("spawnX").forGetter(UpdatePlayer::spawnX),
            LenientParsers.INT.fieldOf("spawnY").forGetter(UpdatePlayer::spawnY),
            LenientParsers.INT.fieldOf("spawnZ").forGetter(UpdatePlayer::spawnZ),

            LenientParsers.INT.optionalFieldOf("xRot", 0).forGetter(UpdatePlayer::xRot),
            LenientParsers.INT.fieldOf("yRot").forGetter(UpdatePlayer::yRot),

            ElementCodecs.CODEC.listOf().fieldOf("childRules").forGetter(UpdatePlayer::childRules)
    ).apply(instance, UpdatePlayer::new));

    /**
     * The spawn point: the centre of the spawn block's bottom face.
     */
    public Vec3 getPos() {
        // Adding 0.5 on x and z while y stays whole turns spawn 10, 64, -3 into (10.5, 64.0,
        // -2.5).
        return new Vec3(spawnX + 0.5, spawnY, spawnZ + 0.5);
    }
}
