// Stand-in for Minecraft's DeathScreen: shown when the player has died; its respawn and title-screen buttons wake after 20 ticks.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class DeathScreen extends Screen {
    private int delayTicker;
    @Nullable private final Component causeOfDeath;
    private Component deathScore;
    private final List<Button> exitButtons = new ArrayList<>();

    public DeathScreen(@Nullable Component causeOfDeath, boolean hardcore) {
        super(Component.translatable(hardcore ? "deathScreen.title.hardcore" : "deathScreen.title"));
        this.causeOfDeath = causeOfDeath;
    }

    @Override
    protected void init() {
        delayTicker = 0;
        exitButtons.clear();
        // The label here is the same in hardcore; Minecraft shows a spectate label then.
        exitButtons.add(addRenderableWidget(Button.builder(Component.translatable("deathScreen.respawn"), button -> {
            minecraft.player.respawn();
            button.active = false;
        }).pos(width / 2 - 100, height / 4 + 72).width(200).build()));
        exitButtons.add(addRenderableWidget(Button.builder(Component.translatable("deathScreen.titleScreen"), button -> minecraft.getConnection().disconnect(Component.translatable("deathScreen.titleScreen")))
                .pos(width / 2 - 100, height / 4 + 96).width(200).build()));
        for (Button button : exitButtons) button.active = false;
        // The score is always 0 here; Minecraft shows the player's score.
        deathScore = Component.translatable("deathScreen.score.value", String.valueOf(0));
    }

    @Override
    public void tick() {
        super.tick();
        delayTicker++;
        if (delayTicker == 20) {
            for (Button button : exitButtons) button.active = true;
        }
    }
}
