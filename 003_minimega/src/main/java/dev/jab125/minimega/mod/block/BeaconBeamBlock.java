package dev.jab125.minimega.mod.block;

import com.mojang.serialization.MapCodec;

import dev.jab125.minimega.mod.init.ModBlockEntityTypes;

import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

public class BeaconBeamBlock extends class_2237 implements UnregisteredBlock
{
    public static final MapCodec<BeaconBeamBlock> CODEC = method_54094(BeaconBeamBlock::new);

    public BeaconBeamBlock(class_4970.class_2251 properties)
    {

        super(properties.method_9634());
    }

    @Override
    protected MapCodec<BeaconBeamBlock> method_53969() {
        // Returns the shared CODEC, which makes new blocks through the properties constructor.
        return CODEC;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 blockPos, class_2680 blockState)
    {
        // Builds the entity from the BEACON_BEAM type, the same type BeaconBeamBlockEntity passes
        // to its own constructor.
        return ModBlockEntityTypes.BEACON_BEAM.method_11032(blockPos, blockState);
    }
}
