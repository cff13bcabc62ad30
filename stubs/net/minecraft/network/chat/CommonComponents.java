// Stand-in for Minecraft's CommonComponents: the texts many screens share.
package net.minecraft.network.chat;

public class CommonComponents {
    public static final Component GUI_DONE = Component.translatable("gui.done");
    public static final Component GUI_CANCEL = Component.translatable("gui.cancel");
    public static final Component GUI_BACK = Component.translatable("gui.back");

    /** An option's name and value, as the options screens show them. */
    public static Component optionNameValue(Component name, Component value) {
        return Component.translatable("options.generic_value", name, value);
    }
}
