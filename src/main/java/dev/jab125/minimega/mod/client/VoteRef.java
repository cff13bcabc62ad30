/*
 * Holds the player's map vote. Each set stores the id and, when the client's Minecraft extension
 * accepts this ref as valid, queues a C2SVotePayload carrying it on the client thread.
 */
package dev.jab125.minimega.mod.client;

import dev.jab125.minimega.mod.abstractions.networking.ClientNetworking;
import dev.jab125.minimega.mod.client.extension.MinecraftExtension;
import dev.jab125.minimega.mod.networking.payload.C2SVotePayload;
import dev.jab125.minimega.mod.util.Ref;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public class VoteRef extends Ref<Identifier> {
	private final Minecraft minecraft;

	public VoteRef(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	@Override
	public void set(Identifier resourceLocation) {
		super.set(resourceLocation);
		// An invalid ref still records the value locally but sends nothing.
		if (((MinecraftExtension) minecraft).mm$isValid(VoteRef.this)) {
			minecraft.execute(() -> {
				minecraft.getConnection().send(ClientNetworking.getInstance().play(new C2SVotePayload(resourceLocation)));
			});
		}
	}
}
