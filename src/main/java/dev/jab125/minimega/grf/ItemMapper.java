package dev.jab125.minimega.grf;

import com.mojang.datafixers.DataFixer;
import com.mojang.serialization.Dynamic;

import net.minecraft.SharedConstants;
import net.minecraft.util.datafix.fixes.References;

/**
 * Upgrades item stack data written by an older game version to the running game's format.
 */
public final class ItemMapper {
    private ItemMapper() {
    }

    public static <T> Dynamic<T> fixItem(Dynamic<T> item, int dataVersion, DataFixer dataFixer) {
        return dataFixer.update(References.ITEM_STACK, item, dataVersion, SharedConstants.getCurrentVersion().dataVersion().version());
    }
}
