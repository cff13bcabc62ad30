// Stand-in for Minecraft's Component: chat text, literal or translatable, with appended parts.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {
    ComponentContents getContents();

    List<Component> getSiblings();

    /** The text with no language loaded: literal text as it is, a translatable as its key. */
    default String getString() {
        StringBuilder builder = new StringBuilder(getContents().text());
        for (Component sibling : getSiblings()) builder.append(sibling.getString());
        return builder.toString();
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(new PlainTextContents(text));
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(new TranslatableContents(key, new Object[0]));
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    static MutableComponent empty() {
        return literal("");
    }
}
