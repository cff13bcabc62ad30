// Stand-in for Minecraft's FrameLayout: places an element within an area.
package net.minecraft.client.gui.layouts;

import net.minecraft.client.gui.navigation.ScreenRectangle;

public class FrameLayout {
    /** Puts the element at the fractions of the room the area leaves around it. */
    public static void alignInRectangle(LayoutElement element, ScreenRectangle rectangle, float deltaX, float deltaY) {
        element.setX(rectangle.left() + (int) ((rectangle.width() - element.getWidth()) * deltaX));
        element.setY(rectangle.top() + (int) ((rectangle.height() - element.getHeight()) * deltaY));
    }
}
