// Stand-in for Fabric API's AttachmentRegistry: creates attachment types by id.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.fabric.impl.attachment.sync.AttachmentSync;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
    private AttachmentRegistry() {
    }

    public static <A> AttachmentType<A> create(Identifier id) {
        return create(id, builder -> {
        });
    }

    public static <A> AttachmentType<A> create(Identifier id, Consumer<Builder<A>> consumer) {
        Builder<A> builder = new Builder<>();
        consumer.accept(builder);
        AttachmentType<A> type = new AttachmentType<>(id, builder.initializer, builder.syncCodec);
        if (builder.syncCodec != null) AttachmentSync.register(type);
        return type;
    }

    public static final class Builder<A> {
        private Supplier<A> initializer;
        private StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec;

        public Builder<A> initializer(Supplier<A> initializer) {
            this.initializer = initializer;
            return this;
        }

        /** Sends the value to the players whom the predicate picks, whenever it is set and when they arrive. */
        public Builder<A> syncWith(StreamCodec<? super RegistryFriendlyByteBuf, A> codec, AttachmentSyncPredicate predicate) {
            // The predicate is dropped in this stub, unlike Fabric API, which keeps it to pick the
            // players a value is sent to.
            this.syncCodec = codec;
            return this;
        }
    }
}
