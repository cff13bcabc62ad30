// Stand-in for Fabric API's GlobalAttachmentsProvider: something holding attachments that are not tied to a level, such as a client connection.
package net.fabricmc.fabric.api.attachment.v1;

public interface GlobalAttachmentsProvider {
    AttachmentTarget globalAttachments();
}
