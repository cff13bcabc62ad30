// Stand-in for Minecraft's ListTag: an NBT list, all of one tag type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> elements;

    public ListTag() {
        this(new ArrayList<>());
    }

    public ListTag(List<Tag> elements) {
        this.elements = new ArrayList<>(elements);
    }

    @Override
    public Tag get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public void add(int index, Tag tag) {
        elements.add(index, tag);
    }

    @Override
    public Tag set(int index, Tag tag) {
        return elements.set(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return elements.remove(index);
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        byte elementId = elements.isEmpty() ? TAG_END : elements.getFirst().getId();
        // A list with mixed element types fails to write here; Minecraft's ListTag writes it as
        // compounds, wrapping each non-compound element.
        for (Tag tag : elements) if (tag.getId() != elementId) throw new IOException("Mixed NBT list");
        output.writeByte(elementId);
        output.writeInt(elements.size());
        for (Tag tag : elements) tag.write(output);
    }
}
