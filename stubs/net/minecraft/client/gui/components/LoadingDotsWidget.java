// Stand-in for Minecraft's LoadingDotsWidget: a message with dots that show something is loading.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class LoadingDotsWidget extends AbstractWidget {
    public LoadingDotsWidget(Font font, Component message) {
        super(0, 0, 150, 20, message);
    }
}
