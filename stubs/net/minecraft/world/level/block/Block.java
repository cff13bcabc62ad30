// Stand-in for Minecraft's Block: a kind of block, with the properties its states may have.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final List<String> propertyNames;
    private final BlockState defaultState;

    public Block(Map<String, String> defaultProperties) {
        this.propertyNames = List.copyOf(defaultProperties.keySet());
        this.defaultState = new BlockState(this, defaultProperties);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /** This block's default state, with every property it shares with other taken from other. */
    public BlockState withPropertiesOf(BlockState other) {
        Map<String, String> properties = new LinkedHashMap<>(defaultState.getValues());
        for (String name : propertyNames) {
            String value = other.getValues().get(name);
            if (value != null) properties.put(name, value);
        }
        return new BlockState(this, properties);
    }

    public List<String> getPropertyNames() {
        return propertyNames;
    }
}
