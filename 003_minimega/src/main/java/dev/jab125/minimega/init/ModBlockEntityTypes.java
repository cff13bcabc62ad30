/*
 * Builds block entity types for the speed boost and beacon beam blocks when the class loads; init
 * then hands both to the registry under ids from Minimega.id.
 */
package dev.jab125.minimega.init;

import dev.jab125.minimega.Minimega;
import dev.jab125.minimega.block.entity.BeaconBeamBlockEntity;
import dev.jab125.minimega.block.entity.SpeedBoostBlockEntity;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_7923;

public class ModBlockEntityTypes {
	/**
	 * Marked for removal, yet still built here and registered by init, bound to
	 * ModBlocks.ABSOLUTE_SPEED_BOOST.
	 */
	@Deprecated(forRemoval = true)
	public static final class_2591<SpeedBoostBlockEntity> SPEED_BOOST = FabricBlockEntityTypeBuilder
            .create(SpeedBoostBlockEntity::new, ModBlocks.ABSOLUTE_SPEED_BOOST).build();
	public static final class_2591<BeaconBeamBlockEntity> BEACON_BEAM = FabricBlockEntityTypeBuilder
			.create(BeaconBeamBlockEntity::new, ModBlocks.BEACON_BEAM).build();
	public static void init() {
		class_2378.method_10230(class_7923.field_41181, Minimega.id("speed_boost"), SPEED_BOOST);
		class_2378.method_10230(class_7923.field_41181, Minimega.id("beacon_beam"), BEACON_BEAM);
	}
}
