package dev.jab125.minimega.mixin.client;

import net.minecraft.class_4286;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_4286.class)
public interface CheckboxAccessor {
    /**
     * Mixin generates this setter for the target's selected field, so no body is needed.
     */
    @Accessor
    void setSelected(boolean selected);
}
