// Stand-in for Minecraft's IntegerProperty: a block state property with an int value.
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty extends Property<Integer> {
    private final int min;

    private IntegerProperty(String name, int min) {
        super(name);
        this.min = min;
    }

    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name, min);
    }

    @Override
    public Integer parse(String value) {
        return value == null ? min : Integer.parseInt(value);
    }
}
