// Stand-in for map_templates' MapEntity: an entity saved in a template, at its position there.
package xyz.nucleoid.map_templates;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.phys.Vec3;

public record MapEntity(Vec3 position, CompoundTag nbt) {
    /** The entity's data with its position moved by origin, as "Pos". */
    public CompoundTag createEntityNbt(BlockPos origin) {
        CompoundTag copy = nbt.copy();
        ListTag pos = new ListTag();
        pos.add(new DoubleTag(position.x() + origin.getX()));
        pos.add(new DoubleTag(position.y() + origin.getY()));
        pos.add(new DoubleTag(position.z() + origin.getZ()));
        copy.put("Pos", pos);
        return copy;
    }
}
