/*
 * Keeps a size and a class_2350 direction for a block and saves both as ints. It sends its tag to
 * clients through the update packet from class_2622.method_38585.
 */
package dev.jab125.minimega.block.entity;

import dev.jab125.minimega.init.ModBlockEntityTypes;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

public class BeaconBeamBlockEntity extends class_2586 {
    private int size = 0;
    private class_2350 direction = class_2350.field_11036;
    public BeaconBeamBlockEntity(class_2338 blockPos, class_2680 blockState) {
        super(ModBlockEntityTypes.BEACON_BEAM, blockPos, blockState);
    }

    public class_2622 getUpdatePacket() {
        return class_2622.method_38585(this);
    }

    public class_2487 method_16887(class_7225.class_7874 provider) {
        return this.method_58692(provider);
    }

    @Override
    protected void method_11007(class_2487 compoundTag, class_7225.class_7874 provider) {
        compoundTag.method_10569("size", this.size);
        // The direction is saved by ordinal, so reading it back depends on the order of
        // class_2350.values().
        compoundTag.method_10569("direction", this.direction.ordinal());
        super.method_11007(compoundTag, provider);
    }

    @Override
    protected void method_11014(class_2487 compoundTag, class_7225.class_7874 provider) {
        // Missing keys read as 0. Size is clamped to 0 or more, and the direction ordinal is
        // clamped to 0–5 before indexing, so a stored 9 loads as values()[5].
        this.size = Math.clamp(compoundTag.method_10550("size").orElse(0), 0, Integer.MAX_VALUE);
        this.direction = class_2350.values()[Math.clamp(compoundTag.method_10550("direction").orElse(0), 0, 5)];
        super.method_11014(compoundTag, provider);
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setDirection(class_2350 direction) {
        this.direction = direction;
    }

    public class_2350 getDirection() {
        return direction;
    }

    @Override
    public class_2596 method_38235() {
        return this.getUpdatePacket();
    }
}
