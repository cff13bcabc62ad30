// Stand-in for FactoryAPI's FactoryGuiElement: the HUD elements whose drawing UI definitions may move or scale; the stand-in loads no UI definition, so each element keeps its place.
package wily.factoryapi.util;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wily.factoryapi.base.client.UIAccessor;

public enum FactoryGuiElement {
    HOTBAR;

    /** Before the element is drawn: its own pose, which finalizeMixin ends. */
    public void prepareMixin(GuiGraphicsExtractor graphics, UIAccessor accessor, CallbackInfo callbackInfo) {
        graphics.pose().pushMatrix();
    }

    public void finalizeMixin(GuiGraphicsExtractor graphics, UIAccessor accessor) {
        graphics.pose().popMatrix();
    }
}
