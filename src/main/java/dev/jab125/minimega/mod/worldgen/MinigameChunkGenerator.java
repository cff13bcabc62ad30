/*
 * Builds the chunks of temporary minigame worlds by copying blocks, block entities and a few
 * entity types from a map template into proto chunks, with carvers, surface building, structures
 * and decoration all left empty. fillFromNoise walks each section of a chunk from top to bottom.
 * It takes each state from the template or, when infiniwater is on, from a fixed bedrock, dirt and
 * water layering, and runs it through map for block overrides. It then writes each non-air state
 * through updatingCode, which also updates two worldgen heightmaps and attaches the template's
 * block entity NBT. spawnOriginalMobs later adds only display, armor stand and item frame
 * entities. Height queries answer from the template inside its bounds and report an empty world
 * outside, while stateCache is shared by concurrent chunk fills.
 */
package dev.jab125.minimega.mod.worldgen;

import com.mojang.datafixers.util.Pair;

import dev.jab125.minimega.grf.element.BlockOverride;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.jetbrains.annotations.Nullable;

import xyz.nucleoid.fantasy.util.TransientChunkGenerator;
import xyz.nucleoid.map_templates.BlockBounds;
import xyz.nucleoid.map_templates.MapChunk;
import xyz.nucleoid.map_templates.MapTemplate;

/**
 * A chunk generator for use with temporary minigame worlds.
 */
public class MinigameChunkGenerator extends TransientChunkGenerator {

	private final MapTemplate template;
	private final BlockBounds bounds;
	/**
	 * Zero-length column starting at y 0, shared by every getBaseColumn call outside the template
	 * bounds.
	 */
	public static final NoiseColumn VOID_COLUMN = new NoiseColumn(0, new BlockState[0]);
	/**
	 * When true, cells the template leaves empty get a fixed layering: bedrock at y 0, dirt at 1
	 * to 3, water up to 124, air above.
	 */
	private final boolean infiniwater;
	/**
	 * Read in list order by map, where the first entry whose from id matches the block wins.
	 */
	private final List<BlockOverride> blockOverrides;

	public MinigameChunkGenerator(RegistryAccess registryAccess, MapTemplate template, Identifier biome, boolean infiniwater, List<BlockOverride> blockOverrides) {
		// orElseThrow makes construction fail if the biome id is not in the registry.
		super(new FixedBiomeSource(registryAccess.lookupOrThrow(Registries.BIOME).get(biome).orElseThrow()));
		this.template = template;
		this.bounds = template.getBounds();
		this.infiniwater = infiniwater;
		this.blockOverrides = blockOverrides;
	}

	/**
	 * Empty, so no caves or ravines are cut into template terrain.
	 */
	@Override
	public void applyCarvers(WorldGenRegion region, long seed, RandomState randomState, BiomeManager biomeManager, StructureManager structureManager, ChunkAccess chunk) {
	}

	@Override
	public void buildSurface(WorldGenRegion region, StructureManager structures, RandomState random, ChunkAccess chunk) {
	}

	@Override
	public void spawnOriginalMobs(WorldGenRegion region) {
		ChunkPos center = region.getCenter();

		// Only sections inside the template's vertical extent are searched for entities.
		int minSecY = SectionPos.blockToSectionCoord(this.bounds.min().getY());
		int maxSecY = SectionPos.blockToSectionCoord(this.bounds.max().getY());

		// The cast throws if the center chunk is not a ProtoChunk.
		ProtoChunk chunk = (ProtoChunk) region.getChunk(center.x(), center.z());

		for (int secY = maxSecY; secY >= minSecY; secY--) {
			this.template.getEntitiesInChunk(center.x(), secY, center.z()).forEach(mapEntity -> {
				// Entity NBT is built with no offset, and entities whose NBT has no id are
				// skipped.
				var entityNbt = mapEntity.createEntityNbt(BlockPos.ZERO);
				var optionalS = entityNbt.getString("id");
				if (optionalS.isEmpty()) return;
				String s = optionalS.get();
				// Only these five entity types pass. A bare id such as "armor_stand" parses into
				// the default namespace, so it matches the same as "minecraft:armor_stand".
				if (Identifier.parse(s).equals(Identifier.withDefaultNamespace("text_display")) || Identifier.parse(s).equals(Identifier.withDefaultNamespace("item_display")) || Identifier.parse(s).equals(Identifier.withDefaultNamespace("block_display")) || Identifier.parse(s).equals(Identifier.withDefaultNamespace("armor_stand")) || Identifier.parse(s).equals(Identifier.withDefaultNamespace("item_frame")))
					chunk.addEntity(entityNbt);
			});
		}
	}

	@Override
	public int getGenDepth() {
		return 0;
	}

	@Override
	public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState noiseConfig, StructureManager structures, ChunkAccess chunk) {
		var pos = chunk.getPos();
		// The chunk's own bounds, not the template's, set the section range walked below, so
		// sections outside the template can still get infiniwater.
		var blockBounds = BlockBounds.ofChunk(chunk);

		// Runs off the calling thread. A chunk that is not a ProtoChunk completes with null and is
		// left unfilled.
		return CompletableFuture.supplyAsync(() -> {
			if (chunk instanceof ProtoChunk protoChunk) {
				BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();

				int minChunkX = pos.getMinBlockX();
				int minChunkZ = pos.getMinBlockZ();

				int minMapSectionY = SectionPos.blockToSectionCoord(blockBounds.min().getY());
				int maxMapSectionY = SectionPos.blockToSectionCoord(blockBounds.max().getY());

				for (int sectionY = maxMapSectionY; sectionY >= minMapSectionY; sectionY--) {
					long sectionPos = SectionPos.asLong(pos.x(), sectionY, pos.z());
					// Null means the template holds no data for this section.
					MapChunk mapChunk = template.getChunk(sectionPos);
					if (mapChunk == null) {
						// Maybe simulate infiniwater
						if (infiniwater) {
							LevelChunkSection section = protoChunk.getSection(protoChunk.getSectionIndexFromSectionY(sectionY));

							// Writes are bracketed by acquire and release, and the finally block
							// keeps release paired with acquire even if a write throws.
							section.acquire();
							try {
								int minWorldY = SectionPos.sectionToBlockCoord(sectionY);

								Heightmap oceanFloorWG = protoChunk.getOrCreateHeightmapUnprimed(Heightmap.Types.OCEAN_FLOOR_WG);
								Heightmap worldSurfaceWG = protoChunk.getOrCreateHeightmapUnprimed(Heightmap.Types.WORLD_SURFACE_WG);

								for (int y = 0; y < 16; y++) {
									for (int z = 0; z < 16; z++) {
										for (int x = 0; x < 16; x++) {
											int actualY = y + minWorldY;

											// Traced through the chain: actualY 0 gives bedrock, 2
											// gives dirt, 60 gives water and 125 gives air. The
											// layering also goes through map, so an override on
											// water applies here too.
											BlockState blockState = actualY == 0 ? Blocks.BEDROCK.defaultBlockState() :
												actualY <= 3 ? Blocks.DIRT.defaultBlockState() :
													actualY <= 124 ? Blocks.WATER.defaultBlockState() :
														Blocks.AIR.defaultBlockState();
											blockState = map(blockState);

											// Air results are not written, so the section keeps
											// what it already holds there.
											if (!blockState.isAir()) {
												updatingCode(protoChunk, mutablePos, minChunkX, minChunkZ, section, oceanFloorWG, worldSurfaceWG, y, z, x, actualY, blockState);
											}
										}
									}
								}
							} finally {
								section.release();
							}
						}
					} else {
						LevelChunkSection section = protoChunk.getSection(protoChunk.getSectionIndexFromSectionY(sectionY));

						section.acquire();
						try {
							int minWorldY = SectionPos.sectionToBlockCoord(sectionY);

							Heightmap oceanFloorWG = protoChunk.getOrCreateHeightmapUnprimed(Heightmap.Types.OCEAN_FLOOR_WG);
							Heightmap worldSurfaceWG = protoChunk.getOrCreateHeightmapUnprimed(Heightmap.Types.WORLD_SURFACE_WG);

							for (int y = 0; y < 16; y++) {
								for (int z = 0; z < 16; z++) {
									for (int x = 0; x < 16; x++) {
										int actualY = y + minWorldY;

										// Coordinates are section-local, 0 to 15 on each axis.
										BlockState blockState = mapChunk.get(x, y, z);

										// Map blockstate into something else
										blockState = map(blockState);

										// A state that is air after overriding counts as empty, so
										// an override mapping a block to air lets infiniwater fill
										// that cell.
										if (blockState.isAir()) {
											// Maybe simulate infiniwater
											if (infiniwater) {
												blockState = actualY == 0 ? Blocks.BEDROCK.defaultBlockState() :
													actualY <= 3 ? Blocks.DIRT.defaultBlockState() :
														actualY <= 124 ? Blocks.WATER.defaultBlockState() :
															Blocks.AIR.defaultBlockState();
											}

											// Still air means no write, no heightmap update and no
											// block entity lookup for this cell.
											if (blockState.isAir()) continue;
										}


										updatingCode(protoChunk, mutablePos, minChunkX, minChunkZ, section, oceanFloorWG, worldSurfaceWG, y, z, x, actualY, blockState);
									}
								}
							}
						} finally {
							section.release();
						}
					}
				}

				return chunk;
			}
			return null;
		});
	}

	/**
	 * Keyed by the original state and thread-safe because chunk fills run concurrently. Each
	 * distinct state's override is worked out once.
	 */
	private final ConcurrentHashMap<BlockState, BlockState> stateCache = new ConcurrentHashMap<>();

	// Applies the first matching block override, keeping the original state's properties
	private BlockState map(BlockState blockState) {
		return stateCache.computeIfAbsent(blockState, state1 -> {
			// Compares each override's from id with the block's registry key, looks up the first
			// match's to block, and copies over the properties the two blocks share. For example,
			// oak_stairs to spruce_stairs keeps facing and half, while a state with no match is
			// returned unchanged.
			return blockOverrides.stream().filter(it -> Identifier.parse(it.from).equals(BuiltInRegistries.BLOCK.getKey(blockState.getBlock()))).findFirst().map(it -> BuiltInRegistries.BLOCK.getValue(Identifier.parse(it.to))).map(new Function<Block, BlockState>() {
				@Override
				public BlockState apply(Block o) {
					var newBlockState = o.withPropertiesOf(blockState);
					return newBlockState;
				}
			}).orElse(blockState);
		});
	}

	private void updatingCode(ProtoChunk protoChunk, BlockPos.MutableBlockPos mutablePos, int minChunkX, int minChunkZ, LevelChunkSection section, Heightmap oceanFloorWG, Heightmap worldSurfaceWG, int y, int z, int x, int actualY, BlockState blockState) {
		// World coordinates for the template lookup. For example, chunk x 2 has minChunkX 32, so
		// local x 5 becomes 37.
		mutablePos.set(x + minChunkX, actualY, z + minChunkZ);

		// Passing false skips the section's own locking, since the caller already holds it through
		// acquire.
		section.setBlockState(x, y, z, blockState, false);
		// Heightmaps take chunk-local x and z but world y.
		oceanFloorWG.update(x, actualY, z, blockState);
		worldSurfaceWG.update(x, actualY, z, blockState);

		// Block entity NBT is attached only for cells that were written and only when the template
		// has data at that position.
		CompoundTag blockEntityNbt = template.getBlockEntityNbt(mutablePos);
		if (blockEntityNbt != null) {
			protoChunk.setBlockEntityNbt(blockEntityNbt);
		}
	}

	@Override
	public int getSeaLevel() {
		// Sea level is 0, and getMinY below also reports 0.
		return 0;
	}

	@Override
	public int getMinY() {
		return 0;
	}

	@Override
	public int getBaseHeight(int x, int z, Heightmap.Types heightmapType, LevelHeightAccessor world, RandomState randomState) {
		// Columns outside the template's horizontal bounds report height 0.
		if (this.bounds.contains(x, z)) {
			return this.template.getTopY(x, z, heightmapType);
		} else {
			return 0;
		}
	}

	@Override
	public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor world, RandomState randomState) {
		if (this.bounds.contains(x, z)) {
			net.minecraft.core.BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos(x, 0, z);
			int minY = this.bounds.min().getY();
			int maxY = this.bounds.max().getY();

			// One entry per y in the bounds, indexed by y minus minY. For example, minY 0 and maxY
			// 63 give 64 entries.
			BlockState[] column = new BlockState[maxY - minY + 1];
			for (int y = maxY; y >= minY; y--) {
				mutablePos.setY(y);
				column[y - minY] = this.template.getBlockState(mutablePos);
			}

			return new NoiseColumn(minY, column);
		} else {
			return VOID_COLUMN;
		}
	}

	@Override
	public void addDebugScreenInfo(List<String> text, RandomState noiseConfig, BlockPos pos) {
	}

	/**
	 * Structure references, starts and decoration are all no-ops, so template worlds get no
	 * generated features.
	 */
	@Override
	public void createReferences(WorldGenLevel world, StructureManager structureAccessor, ChunkAccess chunk) {
	}

	@Override
	public void createStructures(RegistryAccess registryAccess, ChunkGeneratorStructureState chunkGeneratorStructureState, StructureManager structureAccessor, ChunkAccess chunk, StructureTemplateManager structureTemplateManager, ResourceKey<Level> dimension) {
	}

	@Override
	public void applyBiomeDecoration(WorldGenLevel world, ChunkAccess chunk, StructureManager structureAccessor) {
	}

	@Override
	public @Nullable Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structure, BlockPos pos, int searchRadius, boolean skipKnownStructures) {
		// Always null, so structure searches in these worlds find nothing.
		return null;
	}
}
