// Stand-in for Minecraft's Property: a named block state property and how its values read.
package net.minecraft.world.level.block.state.properties;

public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The value written as text, such as "15". */
    public abstract T parse(String value);
}
