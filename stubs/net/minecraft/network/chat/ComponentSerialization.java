// Stand-in for Minecraft's ComponentSerialization: components on the network, as a tree of literal and translatable parts.
package net.minecraft.network.chat;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    /** Translation arguments that are not components travel as their text. */
    public static final StreamCodec<ByteBuf, Component> TRUSTED_CONTEXT_FREE_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public Component decode(ByteBuf buf) {
            MutableComponent component;
            String text = ByteBufCodecs.STRING_UTF8.decode(buf);
            if (buf.readBoolean()) {
                Object[] args = new Object[ByteBufCodecs.readVarInt(buf)];
                for (int i = 0; i < args.length; i++) args[i] = buf.readBoolean() ? decode(buf) : ByteBufCodecs.STRING_UTF8.decode(buf);
                component = Component.translatable(text, args);
            } else {
                component = Component.literal(text);
            }
            int siblings = ByteBufCodecs.readVarInt(buf);
            for (int i = 0; i < siblings; i++) component.append(decode(buf));
            return component;
        }

        @Override
        public void encode(ByteBuf buf, Component component) {
            ByteBufCodecs.STRING_UTF8.encode(buf, component.getContents().text());
            buf.writeBoolean(component.getContents() instanceof TranslatableContents);
            if (component.getContents() instanceof TranslatableContents translatable) {
                ByteBufCodecs.writeVarInt(buf, translatable.args().length);
                for (Object arg : translatable.args()) {
                    buf.writeBoolean(arg instanceof Component);
                    if (arg instanceof Component argComponent) encode(buf, argComponent);
                    else ByteBufCodecs.STRING_UTF8.encode(buf, String.valueOf(arg));
                }
            }
            ByteBufCodecs.writeVarInt(buf, component.getSiblings().size());
            for (Component sibling : component.getSiblings()) encode(buf, sibling);
        }
    };
    /**
     * Adds nothing to the context-free codec and never reads the registries; Minecraft's registry
     * codec writes the component as NBT with its style, and this stub writes no style at all.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public Component decode(RegistryFriendlyByteBuf buf) {
            return TRUSTED_CONTEXT_FREE_STREAM_CODEC.decode(buf);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, Component component) {
            TRUSTED_CONTEXT_FREE_STREAM_CODEC.encode(buf, component);
        }
    };

    private ComponentSerialization() {
    }
}
