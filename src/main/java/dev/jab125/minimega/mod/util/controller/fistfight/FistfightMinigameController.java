package dev.jab125.minimega.mod.util.controller.fistfight;

import dev.jab125.minimega.grf.element.__ROOT__;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.controller.AbstractMinigameController;
import dev.jab125.minimega.mod.util.controller.MinigamesController;

import net.minecraft.nbt.CompoundTag;

/**
 * A Fistfight level: its stage and the theme of its map.
 */
public class FistfightMinigameController extends AbstractMinigameController<FistfightMinigameController> {
    /** Same numbering as Glide: stage 1 counts down, 2 and 3 are play. */
    public static final int WAITING = 0, COUNTDOWN = 1, MAINGAME = 2, HURRYUP = 3, FINISHED = 4;
    private int stage = WAITING;
    private int theme = -1;

    public FistfightMinigameController(MinigamesController controller) {
        super(controller);
    }

    @Override
    public Minigame<FistfightMinigameController> getMinigame() {
        return Minigame.FISTFIGHT;
    }

    @Override
    public void accept(__ROOT__ root) {
        super.accept(root);
        theme = root.getMapOptions().themeId;
    }

    /**
     * The stage and theme go with the level's state, so a client's copy has the stage its music
     * follows.
     */
    @Override
    public void writeNbt(CompoundTag nbt) {
        super.writeNbt(nbt);
        nbt.putInt("stage", stage);
        nbt.putInt("theme", theme);
    }

    @Override
    public void readNbt(CompoundTag nbt) {
        super.readNbt(nbt);
        stage = nbt.getIntOr("stage", WAITING);
        theme = nbt.getIntOr("theme", -1);
    }

    public int getStage() {
        return stage;
    }

    public int getTheme() {
        return theme;
    }

    public boolean isPlaying() {
        return stage == MAINGAME || stage == HURRYUP;
    }
}
