// Stand-in for Minecraft's TagValueOutput: a ValueOutput that writes into a CompoundTag.
package net.minecraft.world.level.storage;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

public class TagValueOutput implements ValueOutput {
    private final CompoundTag output;

    private TagValueOutput(CompoundTag output) {
        this.output = output;
    }

    /**
     * Ignores the reporter and lookup, which Minecraft uses when encoding.
     */
    public static TagValueOutput createWithContext(ProblemReporter problemReporter, HolderLookup.Provider lookup) {
        return new TagValueOutput(new CompoundTag());
    }

    @Override
    public void putInt(String key, int value) {
        output.putInt(key, value);
    }

    public CompoundTag buildResult() {
        return output;
    }
}
