// Stand-in for Fabric API's AttachmentTarget: something attachments can be set on, keeping them in a map it owns.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.Map;
import java.util.function.Supplier;

public interface AttachmentTarget {
    /** The target's own attachment storage. */
    Map<AttachmentType<?>, Object> fabric_attachments();

    @SuppressWarnings("unchecked")
    default <A> A getAttached(AttachmentType<A> type) {
        return (A) fabric_attachments().get(type);
    }

    default <A> A getAttachedOrGet(AttachmentType<A> type, Supplier<A> defaultValue) {
        A value = getAttached(type);
        return value != null ? value : defaultValue.get();
    }

    default <A> A getAttachedOrCreate(AttachmentType<A> type) {
        A value = getAttached(type);
        if (value == null) {
            if (type.initializer() == null) throw new IllegalStateException("Attachment " + type.identifier() + " has no initializer");
            value = type.initializer().get();
            setAttached(type, value);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    default <A> A setAttached(AttachmentType<A> type, A value) {
        // This stub only changes the map, unlike Fabric API, which also sends a synced
        // attachment's new server value to players.
        return (A) (value == null ? fabric_attachments().remove(type) : fabric_attachments().put(type, value));
    }
}
