package dev.jab125.minimega.networking;

import dev.jab125.minimega.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Empty prompt: no body bytes, and decoding always yields the same shared instance.
 */
public record S2CJoiningChoicePayload() implements class_8710 {
	public static final class_8710.class_9154<S2CJoiningChoicePayload> TYPE = new class_8710.class_9154(Minimega.id("s2c_joining_choice"));
	public static final class_9139<ByteBuf, S2CJoiningChoicePayload> STREAM_CODEC = class_9139.method_56431(new S2CJoiningChoicePayload());

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return TYPE;
	}
}
