/*
 * Two block entity types are built when the class loads, one for each of the ModBlocks blocks
 * ABSOLUTE_SPEED_BOOST and BEACON_BEAM. init() then registers them in the game's block entity
 * registry as speed_boost and beacon_beam.
 */
package dev.jab125.minimega.mod.init;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.block.entity.BeaconBeamBlockEntity;
import dev.jab125.minimega.mod.block.entity.SpeedBoostBlockEntity;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ModBlockEntityTypes {
    @Deprecated(forRemoval = true)
    public static final BlockEntityType<SpeedBoostBlockEntity> SPEED_BOOST = FabricBlockEntityTypeBuilder.create (SpeedBoostBlockEntity::new, ModBlocks.ABSOLUTE_SPEED_BOOST).build ();
    public static final BlockEntityType<BeaconBeamBlockEntity> BEACON_BEAM = FabricBlockEntityTypeBuilder.create (BeaconBeamBlockEntity::new, ModBlocks.BEACON_BEAM).build ();
    public static void init () {
        Registry.register (BuiltInRegistries.BLOCK_ENTITY_TYPE, Minimega.id ("speed_boost"), SPEED_BOOST);
        Registry.register (BuiltInRegistries.BLOCK_ENTITY_TYPE, Minimega.id ("beacon_beam"), BEACON_BEAM);
    }
}
