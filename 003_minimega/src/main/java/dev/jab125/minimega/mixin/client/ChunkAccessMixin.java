package dev.jab125.minimega.mixin.client;

import net.minecraft.class_1923;
import net.minecraft.class_2791;
import net.minecraft.class_5539;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(class_2791.class)
public abstract class ChunkAccessMixin implements class_5539 {
    /**
     * Shadowed so code in this mixin can read field_34538 from the target class.
     */
    @Shadow
    @Final
    protected class_1923 field_34538;
}
