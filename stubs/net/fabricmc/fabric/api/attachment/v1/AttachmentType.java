// Stand-in for Fabric API's AttachmentType: a kind of data that can be attached to a level, entity or connection.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public final class AttachmentType<A> {
    private final Identifier identifier;
    private final Supplier<A> initializer;
    private final StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec;

    AttachmentType(Identifier identifier, Supplier<A> initializer) {
        this(identifier, initializer, null);
    }

    AttachmentType(Identifier identifier, Supplier<A> initializer, StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec) {
        this.identifier = identifier;
        this.initializer = initializer;
        this.syncCodec = syncCodec;
    }

    public Identifier identifier() {
        return identifier;
    }

    /** Makes the first value of an attachment asked for with getAttachedOrCreate; null without one. */
    public Supplier<A> initializer() {
        return initializer;
    }

    /** How a synced value travels to the players' clients; null for an attachment that stays on the server. */
    public StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec() {
        return syncCodec;
    }
}
