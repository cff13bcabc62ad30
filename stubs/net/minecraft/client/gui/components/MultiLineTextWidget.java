// Stand-in for Minecraft's MultiLineTextWidget: text shown as a widget, such as a checkbox's label.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class MultiLineTextWidget extends AbstractWidget {
    public MultiLineTextWidget(Component message) {
        super(0, 0, 0, 9, message);
    }
}
