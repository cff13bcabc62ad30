// Stand-in for Minecraft's LevelHeightAccessor: the lowest block y and the height of a level.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getMinY();

    int getHeight();

    default int getMinSectionY() {
        return getMinY() >> 4;
    }

    default int getSectionIndexFromSectionY(int sectionY) {
        return sectionY - getMinSectionY();
    }

    default int getSectionsCount() {
        return getHeight() >> 4;
    }
}
