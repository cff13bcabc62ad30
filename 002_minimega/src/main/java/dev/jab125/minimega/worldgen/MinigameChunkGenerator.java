/*
 * Builds a world from a MapTemplate instead of from terrain. The constructor fixes a single biome
 * looked up by id. method_12088 copies the template's non-empty block states, heightmap updates
 * and block-entity data into each proto chunk, and method_12107 adds the template's entities to
 * the region's centre chunk. Height and column queries are answered from the template inside its
 * bounds and with 0 or VOID_COLUMN outside. The remaining generation hooks are empty, so nothing
 * but the template is placed.
 */
package dev.jab125.minimega.worldgen;

import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_1992;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2791;
import net.minecraft.class_2826;
import net.minecraft.class_2839;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3233;
import net.minecraft.class_3485;
import net.minecraft.class_4076;
import net.minecraft.class_4543;
import net.minecraft.class_4966;
import net.minecraft.class_5138;
import net.minecraft.class_5281;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_5539;
import net.minecraft.class_6748;
import net.minecraft.class_6880;
import net.minecraft.class_6885;
import net.minecraft.class_7138;
import net.minecraft.class_7869;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

import xyz.nucleoid.fantasy.util.TransientChunkGenerator;
import xyz.nucleoid.map_templates.BlockBounds;
import xyz.nucleoid.map_templates.MapChunk;
import xyz.nucleoid.map_templates.MapTemplate;

public class MinigameChunkGenerator extends TransientChunkGenerator {
    private final MapTemplate template;
    private final BlockBounds bounds;
    /**
     * Returned for every column outside the template bounds: it starts at Y 0 and holds no block
     * states.
     */
    public static final class_4966 VOID_COLUMN = new class_4966(0, new class_2680[0]);

    public MinigameChunkGenerator(MinecraftServer server, MapTemplate template, class_2960 biome) {
        // orElseThrow makes construction fail when the biome id is not in the server's biome
        // registry.
        super(new class_1992(server.method_30611().method_30530(class_7924.field_41236).method_10223(biome).orElseThrow()));
        this.template = template;
        // Cached once because the bounds are checked on every height and column query.
        this.bounds = template.getBounds();
    }

    /**
     * Left empty so this stage adds nothing to the world beyond what the template supplies.
     */
    public void method_12108(class_3233 worldGenRegion, long seed, class_7138 randomState, class_4543 biomeManager, class_5138 structureManager, class_2791 chunkAccess) {
    }

    public void method_12110(class_3233 worldGenRegion, class_5138 structureManager, class_7138 randomState, class_2791 chunkAccess) {
    }

    @SuppressWarnings("ConstantConditions")
    public void method_12107(class_3233 worldGenRegion) {
        // Entities are added only to the chunk at the centre of the region, so each chunk gets its
        // entities once, when it is that centre.
        class_1923 center = worldGenRegion.method_33561();

        int minSecY = class_4076.method_18675(this.bounds.min().method_10264());
        int maxSecY = class_4076.method_18675(this.bounds.max().method_10264());

        class_2839 chunk = (class_2839) worldGenRegion.method_8392(center.field_9181, center.field_9180);
        // Walks from the top section of the template bounds down to the bottom one and passes each
        // template entity in that chunk column to method_12302 as NBT.
        for (int secY = maxSecY; secY >= minSecY; secY--) {
            this.template.getEntitiesInChunk(center.field_9181, secY, center.field_9180).forEach(mapEntity -> {
                class_2487 entityNbt = mapEntity.createEntityNbt(class_2338.field_10980);
                chunk.method_12302(entityNbt);
            });
        }
    }

    public int method_12104() {
        return 0;
    }

    public CompletableFuture<class_2791> method_12088(class_6748 blender, class_7138 randomState, class_5138 structureManager, class_2791 chunkAccess) {
        class_1923 pos = chunkAccess.method_12004();
        // The section range below comes from the chunk's own bounds rather than the template's, so
        // sections with no template chunk are skipped by the null check.
        BlockBounds blockBounds = BlockBounds.ofChunk(chunkAccess);
        // supplyAsync with no executor runs on the common fork-join pool. A chunk that is not a
        // class_2839 completes with null instead of being filled.
        return CompletableFuture.supplyAsync(() -> {
            if (chunkAccess instanceof class_2839 protoChunk) {
                class_2338.class_2339 mutableBlockPos = new class_2338.class_2339();

                int minChunkX = pos.method_8326();
                int minChunkZ = pos.method_8328();

                int minMapSectionY = class_4076.method_18675(blockBounds.min().method_10264());
                int maxMapSectionY = class_4076.method_18675(blockBounds.max().method_10264());

                for (int sectionY = maxMapSectionY; sectionY >= minMapSectionY; sectionY--) {
                    long sectionPos = class_4076.method_18685(pos.field_9181, sectionY, pos.field_9180);
                    MapChunk chunk = this.template.getChunk(sectionPos);
                    if (chunk == null) continue;

                    class_2826 section = protoChunk.method_38259(protoChunk.method_31603(sectionY));
                    // The paired calls method_16676 and method_16677 bracket all writes to the
                    // section, and the finally block makes sure the second one runs even if a
                    // write throws.
                    section.method_16676();
                    try {
                        int minWorldY = class_4076.method_18688(sectionY);

                        class_2902 oceanFloorWG = protoChunk.method_12032(class_2902.class_2903.field_13195);
                        class_2902 worldSurfaceWG = protoChunk.method_12032(class_2902.class_2903.field_13194);

                        // x, y and z are local to the 16×16×16 section; actualY adds the section's
                        // base Y, and the mutable position adds the chunk's minimum block X and Z
                        // so that block entities are looked up by world position.
                        for (int y = 0; y < 16; y++) {
                            for (int z = 0; z < 16; z++) {
                                for (int x = 0; x < 16; x++) {
                                    int actualY = y + minWorldY;
                                    class_2680 blockState = chunk.get(x, y, z);
                                    // States for which method_26215 is true are skipped, leaving
                                    // the section and both heightmaps unchanged at that spot.
                                    if (!blockState.method_26215()) {
                                        mutableBlockPos.method_10103(x + minChunkX, actualY, z + minChunkZ);

                                        section.method_12256(x, y, z, blockState, false);
                                        oceanFloorWG.method_12597(x, actualY, z, blockState);
                                        worldSurfaceWG.method_12597(x, actualY, z, blockState);

                                        class_2487 blockEntityNbt = this.template.getBlockEntityNbt(mutableBlockPos);
                                        if (blockEntityNbt != null) {
                                            // Block-entity data is added only when the template
                                            // holds some for this world position.
                                            protoChunk.method_12042(blockEntityNbt);
                                        }
                                    }
                                }
                            }
                        }
                    } finally {
                        section.method_16677();
                    }
                }
                return chunkAccess;
            } else {
                return null;
            }
        });
    }

    public int method_16398() {
        return 0;
    }

    public int method_33730() {
        return 0;
    }

    public int method_16397(int x, int z, class_2902.class_2903 types, class_5539 levelHeightAccessor, class_7138 randomState) {
        // Inside the bounds the template answers the query for the requested heightmap type, and
        // outside it 0 is returned.
        if (this.bounds.contains(x, z)) {
            return this.template.getTopY(x, z, types);
        } else {
            return 0;
        }
    }

    public class_4966 method_26261(int x, int z, class_5539 levelHeightAccessor, class_7138 randomState) {
        if (this.bounds.contains(x, z)) {
            class_2338.class_2339 mutablePos = new class_2338.class_2339(x, 0, z);

            int minY = this.bounds.min().method_10264();
            int maxY = this.bounds.max().method_10264();

            // One entry per Y from minY to maxY inclusive; with minY 10 and maxY 20 the array has
            // 11 entries and index y − minY puts Y 10 at index 0.
            class_2680[] column = new class_2680[maxY - minY + 1];

            for (int y = maxY; y >= minY; y--) {
                mutablePos.method_33098(y);
                column[y - minY] = this.template.getBlockState(mutablePos);
            }

            // The column starts at the template's lowest Y, matching the indexing above.
            return new class_4966(minY, column);
        } else {
            return VOID_COLUMN;
        }
    }

    public void method_40450(List<String> list, class_7138 randomState, class_2338 blockPos) {
    }

    public void method_16130(class_5281 worldGenLevel, class_5138 structureManager, class_2791 chunkAccess) {
    }

    public void method_16129(class_5455 registryAccess, class_7869 chunkGeneratorStructureState, class_5138 structureManager, class_2791 chunkAccess, class_3485 structureTemplateManager, class_5321<class_1937> resourceKey) {
    }

    public void method_12102(class_5281 worldGenLevel, class_2791 chunkAccess, class_5138 structureManager) {
    }

    @Nullable
    public Pair<class_2338, class_6880<class_3195>> method_12103(class_3218 serverLevel, class_6885<class_3195> holderSet, class_2338 blockPos, int index, boolean flag) {
        return null;
    }
}
