/*
 * Exposes the name field of RenderableVList through a generated accessor.
 */
package dev.jab125.minimega.mod.mixin.client.legacy4j;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import wily.legacy.client.screen.RenderableVList;

@Mixin(RenderableVList.class)
public interface RenderableVListAccessor {
    @Accessor("name") String getName();
}
