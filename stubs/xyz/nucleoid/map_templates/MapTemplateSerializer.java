// Stand-in for map_templates' MapTemplateSerializer: reads a template from a gzipped NBT file.
package xyz.nucleoid.map_templates;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The stand-in's file layout: "blocks", a list of {x, y, z, state} with state written as
 * "minecraft:oak_stairs[facing=east]"; "block_entities", a list of {x, y, z, nbt}; and
 * "entities", a list of {x, y, z, nbt} with double coordinates.
 */
public final class MapTemplateSerializer {
    private MapTemplateSerializer() {
    }

    /**
     * Unlike map_templates, whose files keep blocks in chunks packed against a block-state palette
     * and also carry bounds, regions and metadata, this stub reads only its three flat lists and
     * sets nothing else on the template.
     */
    public static MapTemplate loadFrom(InputStream input) throws IOException {
        CompoundTag root = NbtIo.readCompressed(input, NbtAccounter.unlimitedHeap());
        MapTemplate template = MapTemplate.createEmpty();
        for (Tag tag : root.getList("blocks").orElseGet(ListTag::new)) {
            CompoundTag block = (CompoundTag) tag;
            template.setBlockState(position(block), parseState(block.getString("state").orElseThrow(() -> new IOException("Block without a state"))));
        }
        for (Tag tag : root.getList("block_entities").orElseGet(ListTag::new)) {
            CompoundTag blockEntity = (CompoundTag) tag;
            template.setBlockEntityNbt(position(blockEntity), blockEntity.getCompound("nbt").orElseGet(CompoundTag::new));
        }
        for (Tag tag : root.getList("entities").orElseGet(ListTag::new)) {
            CompoundTag entity = (CompoundTag) tag;
            template.addEntity(new MapEntity(new Vec3(entity.getDouble("x").orElse(0.0), entity.getDouble("y").orElse(0.0), entity.getDouble("z").orElse(0.0)), entity.getCompound("nbt").orElseGet(CompoundTag::new)));
        }
        return template;
    }

    private static BlockPos position(CompoundTag tag) {
        return new BlockPos(tag.getIntOr("x", 0), tag.getIntOr("y", 0), tag.getIntOr("z", 0));
    }

    private static BlockState parseState(String text) throws IOException {
        int bracket = text.indexOf('[');
        Identifier id = Identifier.parse(bracket < 0 ? text : text.substring(0, bracket));
        Block block = BuiltInRegistries.BLOCK.getValue(id);
        if (block == null) throw new IOException("Unknown block " + id);
        Map<String, String> values = new TreeMap<>(block.defaultBlockState().getValues());
        if (bracket >= 0) {
            for (String property : text.substring(bracket + 1, text.length() - 1).split(",")) {
                String[] pair = property.split("=", 2);
                values.put(pair[0].trim(), pair[1].trim());
            }
        }
        return new BlockState(block, values);
    }
}
