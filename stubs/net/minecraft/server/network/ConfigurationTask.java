// Stand-in for Minecraft's ConfigurationTask: one step of a joining client's configuration, finished by its type.
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;

public interface ConfigurationTask {
    void start(Consumer<Packet<?>> sender);

    /** True once the task has finished by itself. */
    default boolean tick() {
        return false;
    }

    Type type();

    record Type(String id) {
    }
}
