// Stand-in for Minecraft's Block: a kind of block, with the properties its states may have.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public class Block extends BlockBehaviour {
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);
    private final List<String> propertyNames;
    private final BlockState defaultState;

    public Block(Map<String, String> defaultProperties) {
        super(BlockBehaviour.Properties.of());
        this.propertyNames = List.copyOf(defaultProperties.keySet());
        this.defaultState = new BlockState(this, defaultProperties);
    }

    /** A block whose states have the properties createBlockStateDefinition adds, each first at its first value. */
    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        Map<String, String> values = new LinkedHashMap<>();
        for (Property<?> property : builder.create().getProperties()) values.put(property.getName(), firstValueName(property));
        this.propertyNames = List.copyOf(values.keySet());
        this.defaultState = new BlockState(this, values);
    }

    private static <T extends Comparable<T>> String firstValueName(Property<T> property) {
        return property.getName(property.getPossibleValues().getFirst());
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    /**
     * This stub does nothing here, unlike Minecraft, where the landing entity takes fall damage.
     */
    public void fallOn(Level level, BlockState state, BlockPos pos, Entity entity, double fallDistance) {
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
