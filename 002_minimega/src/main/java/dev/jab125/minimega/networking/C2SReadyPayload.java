package dev.jab125.minimega.networking;

import dev.jab125.minimega.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * The whole body is one boolean; the ready constructor and accessor map it both ways.
 */
public record C2SReadyPayload(boolean ready)  implements class_8710 {
	public static final class_8710.class_9154<C2SReadyPayload> TYPE = new class_8710.class_9154(Minimega.id("ready"));
	public static final class_9139<ByteBuf, C2SReadyPayload> CODEC = class_9135.field_48547.method_56432(C2SReadyPayload::new, C2SReadyPayload::ready);

	public class_8710.class_9154<C2SReadyPayload> method_56479() {
		return TYPE;
	}
}
