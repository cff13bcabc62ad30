// Stand-in for Minecraft's Layout: an element that places the elements it holds.
package net.minecraft.client.gui.layouts;

public interface Layout extends LayoutElement {
    void arrangeElements();
}
