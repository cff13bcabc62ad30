/*
 * Exposes the private renderables list of any screen to code outside Screen, which reads the
 * widgets it draws.
 */
package dev.jab125.minimega.mod.mixin.client;

import java.util.List;

import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Screen.class)
public interface ScreenAccessor {
    @Accessor
    List<Renderable> getRenderables();
}
