/*
 * Adds generated accessors so code outside Checkbox can set its selected flag and read its text
 * widget.
 */
package dev.jab125.minimega.mod.client.mixin;

import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.MultiLineTextWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Checkbox.class)
public interface CheckboxAccessor {
    @Accessor
    void setSelected(boolean selected);

    @Accessor
    MultiLineTextWidget getTextWidget();
}
