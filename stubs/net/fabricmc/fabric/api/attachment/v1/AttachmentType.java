// Stand-in for Fabric API's AttachmentType: a kind of data that can be attached to a level, entity or connection.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public final class AttachmentType<A> {
    private final Identifier identifier;
    private final Supplier<A> initializer;

    AttachmentType(Identifier identifier, Supplier<A> initializer) {
        this.identifier = identifier;
        this.initializer = initializer;
    }

    public Identifier identifier() {
        return identifier;
    }

    /** Makes the first value of an attachment asked for with getAttachedOrCreate; null without one. */
    public Supplier<A> initializer() {
        return initializer;
    }
}
