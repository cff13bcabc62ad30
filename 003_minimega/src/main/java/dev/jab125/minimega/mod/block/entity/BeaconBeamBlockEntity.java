package dev.jab125.minimega.mod.block.entity;

import dev.jab125.minimega.mod.init.ModBlockEntityTypes;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

public class BeaconBeamBlockEntity extends class_2586
{
    private class_2350 direction = class_2350.field_11036;
    private int size = 0;
    public BeaconBeamBlockEntity(class_2338 blockPos, class_2680 blockState)
    {
        super(ModBlockEntityTypes.BEACON_BEAM, blockPos, blockState);
    }

    public class_2622 getUpdatePacket()
    {
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 provider)
    {
        // The update tag carries the same data as a full save.
        return method_58692(provider);
    }


    @Override
    protected void method_11007(class_11372 valueOutput) {
        valueOutput.method_71465("size", size);
        // Written as the ordinal; loading clamps it back into range.
        valueOutput.method_71465("direction", direction.ordinal());
        super.method_11007(valueOutput);
    }

    @Override
    protected void method_11014(class_11368 valueInput) {
        // A missing size reads as 0, and negative stored values clamp to 0.
        size = Math.clamp(valueInput.method_71439("size").orElse(0), 0, Integer.MAX_VALUE);
        // Stored as an enum ordinal, so the enum order must stay stable. Out-of-range values clamp
        // into 0..5, and a missing key gives index 0, which need not match the field's initial
        // value.
        direction = class_2350.values()[Math.clamp(valueInput.method_71439("direction").orElse(0), 0, 5)];
        super.method_11014(valueInput);
    }

    public int getSize()
    {
        return size;
    }

    public void setSize(int size)
    {
        // Unlike loading, this applies no clamp, so a negative size can be held until the next
        // save and load.
        this.size = size;
    }

    public void setDirection(class_2350 direction)
    {
        this.direction = direction;
    }

    public class_2350 getDirection()
    {
        return direction;
    }

	@Override
	public class_2596 method_38235() {
		return getUpdatePacket();
	}
}
