// Stand-in for Minecraft's MultiLineLabel: a text broken into lines of a width; drawing its lines does nothing.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.TextAlignment;
import net.minecraft.network.chat.Component;

public class MultiLineLabel {
    private final List<Component> texts;
    private final int width;

    private MultiLineLabel(List<Component> texts, int width) {
        this.texts = texts;
        this.width = width;
    }

    public static MultiLineLabel create(Font font, int width) {
        return new MultiLineLabel(List.of(), width);
    }

    /**
     * Kept whole; the game wraps the text with the font to this width.
     */
    public static MultiLineLabel create(Font font, Component text, int width) {
        return new MultiLineLabel(List.of(text), width);
    }

    public void visitLines(TextAlignment alignment, int x, int y, int lineHeight, ActiveTextCollector output) {
    }
}
