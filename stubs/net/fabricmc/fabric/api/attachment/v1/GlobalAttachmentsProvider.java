// Stand-in for Fabric API's GlobalAttachmentsProvider: a connection's attachments that belong to no level.
package net.fabricmc.fabric.api.attachment.v1;

public interface GlobalAttachmentsProvider {
    AttachmentTarget globalAttachments();
}
