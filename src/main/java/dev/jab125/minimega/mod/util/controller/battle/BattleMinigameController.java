package dev.jab125.minimega.mod.util.controller.battle;

import dev.jab125.minimega.grf.element.OnGameStartSpawnPositions;
import dev.jab125.minimega.grf.element.SpawnPositionSet;
import dev.jab125.minimega.grf.element.UpdatePlayer;
import dev.jab125.minimega.grf.newelements.mxml.Tester;
import dev.jab125.minimega.grf.newelements.mxml.gamemode.GameMode;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.MinigameFoodConstant;
import dev.jab125.minimega.mod.util.controller.AbstractMinigameController;
import dev.jab125.minimega.mod.util.controller.MinigameAbilities;
import dev.jab125.minimega.mod.util.controller.MinigamesController;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CompletableFuture;

import net.minecraft.util.datafix.DataFixers;

/**
 * A Battle level. Its loot comes from the Battle game mode's loot sets, loaded once in the
 * background.
 */
public class BattleMinigameController extends AbstractMinigameController<BattleMinigameController> {
    private static CompletableFuture<GameMode> lootSets;

    public BattleMinigameController(MinigamesController controller) {
        super(controller);
    }

    /**
     * Starts loading the loot sets, once.
     */
    public static synchronized void init() {
        if (lootSets != null) return;
        lootSets = CompletableFuture.supplyAsync(() -> {
            try (InputStream in = BattleMinigameController.class.getResourceAsStream("/data/minimega/minimega_minigames/gamerules/battle_partial_flattened.xml")) {
                if (in == null) throw new IOException("Battle game mode is missing");
                return Tester.loadFromXML(new String(in.readAllBytes(), StandardCharsets.UTF_8), DataFixers.getDataFixer()).orElseThrow("Could not load the Battle loot sets");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        lootSets.exceptionally(t -> {
            Minimega.LOGGER.error("Failed to load the Battle loot sets", t);
            return null;
        });
    }

    public static boolean lootSetsLoaded() {
        return lootSets != null && lootSets.isDone() && !lootSets.isCompletedExceptionally();
    }

    @Override
    public Minigame<BattleMinigameController> getMinigame() {
        return Minigame.BATTLE;
    }

    /**
     * Players fight each other: PVP, their armour shown in the HUD, take-all from chests, placed TNT
     * primed, shorter lava beside soul sand, and sprinting on any food left.
     */
    @Override
    public MinigameAbilities minigameAbilities() {
        MinigameAbilities abilities = super.minigameAbilities();
        abilities.pvpEnabled = true;
        abilities.showArmorInHud = true;
        abilities.takeAll = true;
        abilities.primePlacedTnt = true;
        abilities.shorterLavaNextToSoulSand = true;
        abilities.foodConstantPatch = new MinigameAbilities.FoodConstantPatch(Map.of(MinigameFoodConstant.SPRINT_LEVEL, 0));
        return abilities;
    }

    /**
     * The spawn of a slot: the map's spawn positions are shuffled with random, and the slot takes
     * its index in that order, going round when there are more slots than positions.
     */
    public UpdatePlayer updatePlayer(int slotIndex, Random random) {
        SpawnPositionSet spawns = getGameRules().getLevelRules().getFirstOf(OnGameStartSpawnPositions.class).orElseThrow()
                .spawnPositionSetStream().filter(set -> set.method == 0).findFirst().orElseThrow();
        List<UpdatePlayer> positions = new ArrayList<>(spawns.updatePlayerStream().toList());
        Collections.shuffle(positions, random);
        return positions.get(slotIndex % positions.size());
    }
}
