package dev.jab125.minimega.mod.init;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.block.entity.BeaconBeamBlockEntity;
import dev.jab125.minimega.mod.block.entity.SpeedBoostBlockEntity;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_7923;

/**
 * Both types are built when this class first loads, from blocks in ModBlocks, so those blocks must
 * exist before anything touches this class.
 */
public class ModBlockEntityTypes {
    @Deprecated(forRemoval = true)
    public static final class_2591<SpeedBoostBlockEntity> SPEED_BOOST = FabricBlockEntityTypeBuilder.create (SpeedBoostBlockEntity::new, ModBlocks.ABSOLUTE_SPEED_BOOST).build ();
    public static final class_2591<BeaconBeamBlockEntity> BEACON_BEAM = FabricBlockEntityTypeBuilder.create (BeaconBeamBlockEntity::new, ModBlocks.BEACON_BEAM).build ();
    /**
     * Registers both types under the mod's namespace; speed_boost is still registered while its
     * type is marked for removal.
     */
    public static void init () {
        class_2378.method_10230 (class_7923.field_41181, Minimega.id ("speed_boost"), SPEED_BOOST);
        class_2378.method_10230 (class_7923.field_41181, Minimega.id ("beacon_beam"), BEACON_BEAM);
    }
}
