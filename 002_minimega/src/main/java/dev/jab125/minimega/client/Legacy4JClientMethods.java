/*
 * Static hook slots that client code calls for HUD drawing before and after the hotbar, for small
 * top messages, for building a replacement screen and for adding control tooltips. Each starts as
 * a no-op, so calls do nothing until Legacy4JClientMethodsImpl.setup assigns real behaviour.
 */
package dev.jab125.minimega.client;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_9779;

import org.apache.commons.lang3.function.TriConsumer;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@SuppressWarnings("ALL")
public class Legacy4JClientMethods {
    public static TriConsumer<class_329, class_332, CallbackInfo> before = (gui, guiGraphics, callbackInfo) -> {};
    public static TriConsumer<class_329, class_332, class_9779> after = (gui, guiGraphics, tracker) -> {};
    public static BiConsumer<class_2561, ClientPlayNetworking.Context> displayText = (comp, ctx) -> {};
    public static BiConsumer<class_2561, ClientPlayNetworking.Context> displayPulsingText = (comp, ctx) -> {};
    /**
     * The default yields null rather than a screen.
     */
    public static Function<class_437, class_437> lcescreen = screen -> null;
    public static Runnable ctrlTooltips = () -> {};
}
