package dev.jab125.minimega.mod.debug;

import dev.jab125.minimega.mod.util.controller.AbstractMinigameController;
import dev.jab125.minimega.mod.util.controller.MinigamesController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * The /mmdebug panels: the minigame state of the player's level as the client has it, and as the
 * singleplayer server has it.
 */
public class MinimegaDebug {
    public static boolean render;
    /** The client's view; null out of a level. */
    public static final Supplier<MinigamesController> CLIENT = () -> Minecraft.getInstance().level == null ? null : MinigamesController.getMinigameController(Minecraft.getInstance().level);
    /** The singleplayer server's view of the player's level; null on another server. */
    public static final Supplier<MinigamesController> SERVER = () -> {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.getSingleplayerServer() == null || minecraft.player == null) return null;
        ServerPlayer player = minecraft.getSingleplayerServer().getPlayerList().getPlayer(minecraft.player.getUUID());
        return player == null ? null : MinigamesController.getMinigameController(player.level());
    };

    public enum Anchor {
        LEFT,
        RIGHT
    }

    /**
     * One line for the active minigame and the lobby's data, then one for each value the active
     * controller saves, from the top of the screen at the anchored side.
     */
    public static void renderDebug(GuiGraphicsExtractor graphics, Anchor anchor, Supplier<MinigamesController> source) {
        MinigamesController controller = source.get();
        if (controller == null) return;
        List<String> lines = new ArrayList<>();
        lines.add("Minigame: " + controller.getActiveMinigame());
        lines.add("Data: " + controller.getMinigameData());
        AbstractMinigameController<?> active = controller.getController(controller.getActiveMinigame());
        if (active != null) {
            CompoundTag tag = new CompoundTag();
            active.writeNbt(tag);
            for (String key : tag.keySet()) lines.add(key + ": " + tag.get(key));
        }
        Font font = Minecraft.getInstance().font;
        int y = 2;
        for (String line : lines) {
            Component text = Component.literal(line);
            int x = anchor == Anchor.LEFT ? 2 : graphics.guiWidth() - font.width(text) - 2;
            graphics.text(font, text, x, y, 0xFFFFFFFF);
            y += font.lineHeight + 1;
        }
    }
}
