/*
 * Gives read access to a RenderableVList's name field through getName, which Mixin generates by
 * matching the accessor to that field.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import wily.legacy.client.screen.RenderableVList;

@Mixin(RenderableVList.class)
public interface RenderableVListAccessor {
    @Accessor
    String getName();
}
