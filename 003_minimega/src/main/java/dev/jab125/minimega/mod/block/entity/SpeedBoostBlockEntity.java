package dev.jab125.minimega.mod.block.entity;

import dev.jab125.minimega.mod.init.ModBlockEntityTypes;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

/**
 * Marked for removal. It still registers under SPEED_BOOST and keeps no fields of its own.
 */
@Deprecated(forRemoval = true)
public class SpeedBoostBlockEntity extends class_2586
{
    public SpeedBoostBlockEntity(class_2338 blockPos, class_2680 blockState)
    {
        super(ModBlockEntityTypes.SPEED_BOOST, blockPos, blockState);
    }

    public class_2622 getUpdatePacket()
    {
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 provider)
    {
        // The update tag is the whole saved data.
        return method_58692(provider);
    }

	@Override
	public class_2596 method_38235() {
		return getUpdatePacket();
	}
}
