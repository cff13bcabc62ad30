// Stand-in for Fabric API's AttachmentSyncPredicate: which players a synced attachment goes to.
package net.fabricmc.fabric.api.attachment.v1;

@FunctionalInterface
public interface AttachmentSyncPredicate {
    boolean test(AttachmentTarget target, Object player);

    /** Every player who can see the target. */
    static AttachmentSyncPredicate all() {
        return (target, player) -> true;
    }
}
