package dev.jab125.minimega.mod.mixin.client.legacy4j;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * What a button builder was given, for LegacyButtonUtil's builder to build its own button from.
 */
@Mixin(Button.Builder.class)
public interface BuilderAccessor {
    @Accessor
    int getX();

    @Accessor
    int getY();

    @Accessor
    int getWidth();

    @Accessor
    int getHeight();

    @Accessor
    Component getMessage();

    @Accessor
    Button.OnPress getOnPress();

    @Accessor
    Button.CreateNarration getCreateNarration();

    @Accessor
    Tooltip getTooltip();
}
