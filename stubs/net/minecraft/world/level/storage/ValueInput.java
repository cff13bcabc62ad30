// Stand-in for Minecraft's ValueInput: where a block entity or entity reads its saved values back.
package net.minecraft.world.level.storage;

import java.util.Optional;

public interface ValueInput {
    Optional<Integer> getInt(String key);
}
