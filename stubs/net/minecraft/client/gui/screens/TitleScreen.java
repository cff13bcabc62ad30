// Stand-in for Minecraft's TitleScreen: the main menu with its singleplayer, multiplayer and options buttons.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.translatable("narrator.screen.title"));
    }

    @Override
    protected void init() {
        int y = height / 4 + 48;
        // Pressing these buttons does nothing in this stub, while Minecraft opens the matching
        // screens.
        addRenderableWidget(Button.builder(Component.translatable("menu.singleplayer"), button -> {
        }).pos(width / 2 - 100, y).width(200).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.multiplayer"), button -> {
        }).pos(width / 2 - 100, y + 24).width(200).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.options"), button -> {
        }).pos(width / 2 - 100, y + 72).width(98).build());
    }
}
