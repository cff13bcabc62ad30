/*
 * Drives a block-relative box that changes the motion of entities inside it. tick, run through
 * SpeedBoostBlock's ticker, collects every entity in the box and passes speedBoost, targetHeight
 * or a direction to the EntityExtension hooks, chosen by the SpeedDirection mode. The box is
 * stored as an offset from the block plus a size. Both are saved as separate int keys, together
 * with the mode, the boost and the height.
 */
package dev.jab125.minimega.block.entity;

import dev.jab125.minimega.extension.EntityExtension;
import dev.jab125.minimega.init.ModBlockEntityTypes;

import java.util.Locale;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2382;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_5575;
import net.minecraft.class_7225;

public class SpeedBoostBlockEntity extends class_2586 {
    /**
     * The default box is one block along each axis and starts one block up through the offset
     * below, so makeAABB spans (0,1,0) to (1,2,1).
     */
    private class_2382 boundingBox = new class_2382(1, 1, 1);
    private class_2338 offset = new class_2338(0, 1, 0);
    private SpeedDirection direction = SpeedDirection.NATURAL;
    private double speedBoost = 0;
    private double targetHeight = 0;

    public SpeedBoostBlockEntity(class_2338 blockPos, class_2680 blockState) {
        super(ModBlockEntityTypes.SPEED_BOOST, blockPos, blockState);
    }

    @Override
    protected void method_11007(class_2487 compoundTag, class_7225.class_7874 provider) {
        compoundTag.method_10569("sizeX", this.boundingBox.method_10263());
        compoundTag.method_10569("sizeY", this.boundingBox.method_10264());
        compoundTag.method_10569("sizeZ", this.boundingBox.method_10260());
        compoundTag.method_10569("posX", this.offset.method_10263());
        compoundTag.method_10569("posY", this.offset.method_10264());
        compoundTag.method_10569("posZ", this.offset.method_10260());
        // The mode is stored by ordinal, so reordering SpeedDirection changes what existing saves
        // load as.
        compoundTag.method_10569("direction", direction.ordinal());
        compoundTag.method_10549("speedBoost", this.speedBoost);
        compoundTag.method_10549("targetHeight", this.targetHeight);
        super.method_11007(compoundTag, provider);
    }

    public void setDirection(SpeedDirection direction) {
        this.direction = direction;
    }

    public double speedBoost() {
        return speedBoost;
    }

    @Override
    protected void method_11014(class_2487 compoundTag, class_7225.class_7874 provider) {
        // Missing size or offset keys load as 0, so a tag without sizeX to sizeZ gives an empty
        // box rather than the 1×1×1 default.
        this.boundingBox = new class_2382(compoundTag.method_10550("sizeX").orElse(0), compoundTag.method_10550("sizeY").orElse(0), compoundTag.method_10550("sizeZ").orElse(0));
        this.offset = new class_2338(compoundTag.method_10550("posX").orElse(0), compoundTag.method_10550("posY").orElse(0), compoundTag.method_10550("posZ").orElse(0));
        // A string "speedDirection" key takes priority over the ordinal. It is upper-cased with
        // Locale.ROOT, so "omni_north" matches OMNI_NORTH in any default locale. An unknown name
        // leaves the current mode unchanged after the stderr message.
        if (compoundTag.method_10545("speedDirection")) {
            String string = compoundTag.method_10558("speedDirection").orElseThrow().toUpperCase(Locale.ROOT);
            try {
                this.direction = SpeedDirection.valueOf(string);
            } catch (IllegalArgumentException ignored) {
                System.err.println("oops " + string + " ain't valid.");
            }
        } else {
            // Otherwise the ordinal is clamped to 0..9. A missing key yields index 0, which is
            // STATIC and not the NATURAL field default, and 42 becomes OMNI_WEST.
            this.direction = SpeedDirection.values()[Math.clamp(compoundTag.method_10550("direction").orElse(0), 0, SpeedDirection.values().length-1)];
        }
        this.speedBoost = compoundTag.method_10574("speedBoost").orElse(0.0);
        this.targetHeight = compoundTag.method_10574("targetHeight").orElse(0.0);
        super.method_11014(compoundTag, provider);
    }

    public class_238 makeAABB() {
        // The corners are the offset and the offset plus the size, in block-relative coordinates.
        // With offset (0,1,0) and size (2,3,1), the box runs from (0,1,0) to (2,4,1).
        return new class_238(offset.method_10263(), offset.method_10264(), offset.method_10260(), offset.method_10263()+boundingBox.method_10263(), offset.method_10264()+boundingBox.method_10264(), offset.method_10260()+boundingBox.method_10260());
    }

    public Box makeABox() {
        // Same corners as makeAABB, kept as ints in a Box.
        return new Box(offset.method_10263(), offset.method_10264(), offset.method_10260(), offset.method_10263()+boundingBox.method_10263(), offset.method_10264()+boundingBox.method_10264(), offset.method_10260()+boundingBox.method_10260());
    }

    public record Box(int x0, int y0, int z0, int x1, int y1, int z1) {

    }

    public void setOffset(class_2338 pos) {
        this.offset = pos;
    }

    public void setBoundingBox(class_2382 vec3i) {
        this.boundingBox = vec3i;
    }

    public void setSpeedBoost(double speedBoost) {
        this.speedBoost = speedBoost;
    }

    public void setTargetHeight(double targetHeight) {
        this.targetHeight = targetHeight;
    }

    public class_2622 getUpdatePacket() {
        return class_2622.method_38585(this);
    }

    public class_2487 method_16887(class_7225.class_7874 provider) {
        return this.method_58692(provider);
    }

    public static void tick(class_1937 world, class_2338 pos, class_2680 blockState, SpeedBoostBlockEntity blockEntity) {
        // The relative box from makeAABB is passed through method_996 with the block position
        // before the entity query.
        class_238 aabb = blockEntity.makeAABB().method_996(pos);
        for (class_1297 entity: world.method_18023(class_5575.method_31795(class_1297.class), aabb.method_1014(0.0), (candidate) -> true)) {
            // Only entities that implement EntityExtension are changed; any other entity found in
            // the box is skipped.
            if (entity instanceof EntityExtension e) {
                // players are only affected while gliding
                if (entity instanceof class_1657 player) {
                    if (!player.method_6128()) continue;
                }
                entity.method_18798();
                if (blockEntity.direction.isSpecial()) {
                    if (blockEntity.direction == SpeedDirection.STATIC) {
                        // The second argument is targetHeight minus the entity's height above the
                        // box's field_1322. For example, targetHeight 5 with the entity at 67 and
                        // field_1322 at 65 passes 3.
                        e.mm$setTargetHeight(blockEntity.speedBoost, blockEntity.targetHeight - (entity.method_23318() - aabb.field_1322));
                    }
                    if (blockEntity.direction == SpeedDirection.NATURAL) {
                        e.mm$setTargetThermalVelocity(blockEntity.speedBoost, aabb);
                    }
                    // Special modes stop here, so their class_2350 and omni flag are not used for
                    // them.
                    continue;
                }
                // Non-omni modes push along their class_2350 direction. Omni modes pass only
                // speedBoost, leaving their direction unused here.
                if (!blockEntity.direction.omni) {
                    e.mm$setAbsoluteTargetVelocity(blockEntity.direction.getDirection(), blockEntity.speedBoost);
                } else {
                    e.mm$setRelativeTargetVelocity(blockEntity.speedBoost);
                }
            }
        }
    }

    public class_2338 getOffset() {
        return offset;
    }

    public class_2382 getBoundingBox() {
        return boundingBox;
    }

    public class_2350 getFacing() {
        return direction.getDirection();
    }

    public SpeedDirection getSpeedDirection() {
        return direction;
    }

    @Override
    public class_2596 method_38235() {
        return this.getUpdatePacket();
    }

    /**
     * Only STATIC and NATURAL are special; the two-argument constructor sets special to false for
     * the other eight.
     */
    public enum SpeedDirection {
        STATIC(class_2350.field_11036, false, true),
        NATURAL(class_2350.field_11036, true, true),
        NORTH(class_2350.field_11043, false),
        SOUTH(class_2350.field_11035, false),
        EAST(class_2350.field_11034, false),
        WEST(class_2350.field_11039, false),
        OMNI_NORTH(class_2350.field_11043, true),
        OMNI_SOUTH(class_2350.field_11035, true),
        OMNI_EAST(class_2350.field_11034, true),
        OMNI_WEST(class_2350.field_11039, true),
        ;

        private final boolean omni;
        private final class_2350 direction;

        private final boolean special;

        SpeedDirection(class_2350 direction, boolean omni) {
            this(direction, omni, false);
        }

        SpeedDirection(class_2350 direction, boolean omni, boolean special) {
            this.direction = direction;
            this.omni = omni;
            this.special = special;
        }

        public boolean isOmni() {
            return omni;
        }

        public boolean isSpecial() {
            return special;
        }

        public class_2350 getDirection() {
            return direction;
        }
    }
}
