// Stand-in for Minecraft's SystemToast: a notification with a title and a message.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public class SystemToast implements Toast {
    private final SystemToastId id;
    private final Component title;
    private final Component message;

    public SystemToast(SystemToastId id, Component title, Component message) {
        this.id = id;
        this.title = title;
        this.message = message;
    }

    public static class SystemToastId {
        public static final SystemToastId WORLD_ACCESS_FAILURE = new SystemToastId();
    }
}
