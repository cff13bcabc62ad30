package dev.jab125.minimega.mod.mixin.client;

import java.util.function.Supplier;

import net.minecraft.class_10418;
import net.minecraft.class_324;
import net.minecraft.class_776;
import net.minecraft.class_778;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes three fields of the target class through getters so other code can reuse its colour and
 * model renderers.
 */
@Mixin(class_776.class)
public interface BlockRenderDispatcherAccessor {
    @Accessor class_324 getBlockColors();
    @Accessor class_778 getModelRenderer();
    @Accessor Supplier<class_10418> getSpecialBlockModelRenderer();
}
