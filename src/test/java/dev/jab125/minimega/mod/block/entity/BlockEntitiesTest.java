/*
 * Round-trips the mod's block entities through saved NBT. A beacon beam made by its block and a
 * speed boost made by its registered type are saved with their type id and loaded back with
 * BlockEntity.loadStatic, which chooses the class from that id. Registries come from a server
 * built by TestMod, so saving and loading have real registries to use.
 */
package dev.jab125.minimega.mod.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import dev.jab125.minimega.TestMod;
import dev.jab125.minimega.mod.init.ModBlockEntityTypes;
import dev.jab125.minimega.mod.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class BlockEntitiesTest {
    @Test
    @SuppressWarnings("removal")
    void blockEntitiesSaveAndLoadTheirFieldsUnderTheirRegisteredTypes() {
        RegistryAccess registries = TestMod.server().registryAccess();
        BlockPos pos = new BlockPos(3, 70, -4);
        BlockState beamState = ModBlocks.BEACON_BEAM.defaultBlockState();
        // assertInstanceOf both checks the type and returns the cast value, so the beam can be
        // configured directly.
        BeaconBeamBlockEntity beam = assertInstanceOf(BeaconBeamBlockEntity.class, ((EntityBlock) ModBlocks.BEACON_BEAM).newBlockEntity(pos, beamState));
        beam.setSize(20);
        beam.setDirection(Direction.EAST);

        // saveWithId writes the type id along with the fields, so loadStatic can rebuild the same
        // class with size 20 and facing EAST.
        BeaconBeamBlockEntity loaded = assertInstanceOf(BeaconBeamBlockEntity.class, BlockEntity.loadStatic(pos, beamState, beam.saveWithId(registries), registries));
        assertEquals(20, loaded.getSize());
        assertEquals(Direction.EAST, loaded.getDirection());
        // A negative size is saved and then loads back as 0, so the stored size is expected never
        // to load below zero.
        beam.setSize(-5);
        assertEquals(0, ((BeaconBeamBlockEntity) BlockEntity.loadStatic(pos, beamState, beam.saveWithId(registries), registries)).getSize());

        BlockState boostState = ModBlocks.ABSOLUTE_SPEED_BOOST.defaultBlockState();
        // The speed boost type is created for the ABSOLUTE_SPEED_BOOST block state, and a box with
        // no fields set still loads back as its own class.
        SpeedBoostBlockEntity boost = ModBlockEntityTypes.SPEED_BOOST.create(pos, boostState);
        assertInstanceOf(SpeedBoostBlockEntity.class, BlockEntity.loadStatic(pos, boostState, boost.saveWithId(registries), registries));
    }
}
