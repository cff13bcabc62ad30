// Stand-in for Minecraft's MutableComponent: a Component that more parts can be appended to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> formats = new ArrayList<>();

    public MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    @Override
    public ComponentContents getContents() {
        return contents;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // withStyle formats don't affect equality or hashing; Minecraft's equality also compares
        // style.
        return o instanceof MutableComponent other && contents.equals(other.contents) && siblings.equals(other.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(contents, siblings);
    }

    @Override
    public String toString() {
        return "Component[" + contents + (siblings.isEmpty() ? "" : ", " + siblings) + "]";
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    /**
     * Only stored; getString and the codec ignore it.
     */
    public MutableComponent withStyle(ChatFormatting format) {
        formats.add(format);
        return this;
    }
}
