/*
 * Holds swappable client hooks as public static functional fields. Each default does nothing,
 * returns null, returns true or passes its input through, so shared code can call any hook whether
 * or not Legacy4JClientMethodsImpl has replaced it. Constructing that class overwrites every field
 * here.
 */
package dev.jab125.minimega.mod.client;

import com.mojang.datafixers.util.Function4;

import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.Ref;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_9779;

import org.apache.commons.lang3.function.TriConsumer;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class Legacy4JClientMethods {
	/**
	 * The before and after hooks take the gui and guiGraphics. Both do nothing by default; the
	 * installed after hook also runs ctrlTooltips.
	 */
	public static TriConsumer<class_329, class_332, CallbackInfo> before = (gui, guiGraphics, callbackInfo) -> {

	};
	public static TriConsumer<class_329, class_332, class_9779> after = (gui, guiGraphics, deltaTracker) -> {

	};

	public static BiConsumer<class_2561, ClientPlayNetworking.Context> displayText = (c,context)-> {

	};

	public static BiConsumer<class_2561, ClientPlayNetworking.Context> displayPulsingText = (c,context)-> {

	};

	/**
	 * Both screen factories return null by default, so a caller gets no screen until they are
	 * replaced.
	 */
	public static Function<class_437, class_437> lcescreen = (p)->null;
	public static Function4<Minigame<?>, class_437, Ref<class_2960>, List<class_2960>, class_437> lcescreen2 = (a, b, c, d)->null;

	public static Runnable ctrlTooltips = ()->{

	};


	public static Consumer<Boolean> setThinText = (b)->{

	};

	/**
	 * Yields null by default rather than a number.
	 */
	public static Supplier<Float> uiScale = ()->null;

	/**
	 * Identity by default: each id maps to itself.
	 */
	public static Function<class_2960, class_2960> armorHudMapping = t->t;

	public static Supplier<Boolean> canShowUi = ()->true;
}
