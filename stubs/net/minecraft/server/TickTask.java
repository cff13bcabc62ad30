// Stand-in for Minecraft's TickTask: work the server runs once it has reached a tick.
package net.minecraft.server;

public record TickTask(int tick, Runnable runnable) implements Runnable {
    public int getTick() {
        return tick;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
