// Stand-in for Minecraft's BlockState: a block with a value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block block;
    private final Map<String, String> values;

    public BlockState(Block block, Map<String, String> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Block getBlock() {
        return block;
    }

    public Map<String, String> getValues() {
        return values;
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        String name = values.get(property.getName());
        if (name == null) throw new IllegalArgumentException("Cannot get property " + property.getName() + " as it does not exist in " + this);
        return property.getValue(name).orElseThrow();
    }

    /** This state with property set to value. */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        // Unlike Minecraft, this stub does not check that value is one the property allows, and it
        // builds a new state on each call instead of returning one of the block's fixed states.
        if (!values.containsKey(property.getName())) throw new IllegalArgumentException("Cannot set property " + property.getName() + " as it does not exist in " + this);
        Map<String, String> changed = new LinkedHashMap<>(values);
        changed.put(property.getName(), property.getName(value));
        return new BlockState(block, changed);
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState other && block == other.block && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(block), values);
    }

    @Override
    public String toString() {
        return "Block{" + net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(block) + "}" + (values.isEmpty() ? "" : values);
    }
}
