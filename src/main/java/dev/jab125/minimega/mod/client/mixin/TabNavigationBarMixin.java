/*
 * Lets a TabNavigationBar be given its own width and y through TabNavigationBarExtension and, once
 * marked paginated, makes updateWidth do nothing, so a width set by mm$setWidth stays.
 */
package dev.jab125.minimega.mod.client.mixin;

import dev.jab125.minimega.mod.client.extension.TabNavigationBarExtension;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TabNavigationBar.class)
public abstract class TabNavigationBarMixin extends AbstractWidget implements TabNavigationBarExtension {
    /**
     * Starts false, and nothing here sets it back, so a bar marked paginated keeps ignoring
     * updateWidth.
     */
    @Unique private boolean paginated;

    private TabNavigationBarMixin() {
        super(0, 0, 0, 0, Component.empty());
    }

    @Override
    public void mm$setWidth(int width) {
        setWidth(width);
    }

    @Override
    public void mm$setY(int y) {
        setY(y);
    }

    @Override
    public void mm$setPaginated() {
        paginated = true;
    }

    /**
     * Cancelling at the head skips the whole of updateWidth, including the width passed in.
     */
    @Inject(method = "updateWidth", at = @At("HEAD"), cancellable = true)
    private void mm$keepWidth(int width, CallbackInfo ci) {
        if (paginated) ci.cancel();
    }
}
