/*
 * Tests Tester, which loads game mode XML through a data fixer into GameMode records whose
 * children nest as childRules lists: loot sets, loot groups, items and kits. Loading returns a
 * Result, so broken input is checked as an Error value and not as a thrown exception. The main
 * method is checked by capturing what it prints.
 */
package dev.jab125.minimega.grf.newelements.mxml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jab125.minimega.call.Error;
import dev.jab125.minimega.call.Ok;
import dev.jab125.minimega.call.Result;
import dev.jab125.minimega.grf.newelements.mxml.gamemode.GameMode;
import dev.jab125.minimega.grf.newelements.mxml.gamemode.Item;
import dev.jab125.minimega.grf.newelements.mxml.gamemode.Kit;
import dev.jab125.minimega.grf.newelements.mxml.gamemode.LootGroup;
import dev.jab125.minimega.grf.newelements.mxml.gamemode.LootSet;
import dev.jab125.minimega.grf.newelements.mxml.gamemode.LootSets;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.util.datafix.DataFixers;
import org.junit.jupiter.api.Test;

class TesterTest {
    /**
     * The text starts with a byte order mark and an XML declaration, and the loader must get past
     * both; both items are written at dfu 4000.
     */
    private static final String GAME_MODE = """
            \uFEFF<?xml version="1.0" encoding="UTF-8"?>
            <GameMode>
              <LootSets><LootSet><LootGroup>
                <Item id="minecraft:diamond_sword" qty="2" dfu="4000"><Enchantment id="minecraft:sharpness" level="3"/></Item>
              </LootGroup></LootSet></LootSets>
              <Kit><Item id="minecraft:bread" qty="4" dfu="4000"/></Kit>
            </GameMode>
            """;

    @Test
    void loaderTurnsGameModeXmlIntoItsGameModeWithUpgradedLoot() {
        // The shared game data fixer is passed in, so item upgrades use the same fixer as the
        // running game.
        Result<GameMode, ? extends Exception> result = Tester.loadFromXML(GAME_MODE, DataFixers.getDataFixer());
        assertInstanceOf(Ok.class, result);
        GameMode gameMode = result.orElseThrow("not loaded");

        // Walks the first child at each depth: LootSets, LootSet, LootGroup, then the Item itself.
        Item loot = (Item) ((LootGroup) ((LootSet) ((LootSets) gameMode.childRules().get(0)).childRules().get(0)).childRules().get(0)).childRules().get(0);
        assertEquals("minecraft:diamond_sword", loot.id());
        assertEquals(2, loot.qty());
        // The loot item comes back at dfu 4894, so loot items go through the data fixer; the kit
        // item checked below stays at 4000.
        assertEquals(4894, loot.dfu());
        assertEquals(1, loot.childRules().size());
        // The enchantment child stays a dynamic value, and its level attribute reads as the string
        // "3".
        assertEquals("3", loot.childRules().get(0).get("level").asString().getOrThrow());
        Item kitItem = (Item) ((Kit) gameMode.childRules().get(1)).childRules().get(0);
        assertEquals(4000, kitItem.dfu());
    }

    @Test
    void brokenXmlOrAnotherRootIsAnErrorResultAndUnknownElementsAreDropped() {
        // Unclosed XML and a document whose root is Kit rather than GameMode both come back as
        // Error values.
        assertInstanceOf(Error.class, Tester.loadFromXML("<GameMode><LootSets>", DataFixers.getDataFixer()));
        assertInstanceOf(Error.class, Tester.loadFromXML("<Kit/>", DataFixers.getDataFixer()));
        // The unknown Nonsense element is dropped and the Kit beside it is kept, which gives a
        // GameMode with one empty Kit.
        assertEquals(new GameMode(List.of(new Kit(List.of()))), Tester.loadFromXML("<GameMode><Nonsense/><Kit/></GameMode>", DataFixers.getDataFixer()).orElseThrow("not loaded"));
    }

    @Test
    void mainPrintsTheShippedGameModeBackAsXml() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a UTF-8 stream over a buffer, with autoflush on, so everything
        // main prints is captured; the finally block restores the real stream even if main throws.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            new Tester().main();
        } finally {
            System.setOut(out);
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        // The captured text is passed as the failure message, so a failing check shows what main
        // printed: the record form of the shipped game mode and then its XML with an iron sword at
        // dfu 4894.
        assertTrue(text.contains("GameMode[childRules=[LootSets"), text);
        assertTrue(text.contains("<Item id=\"minecraft:iron_sword\" qty=\"1\" dfu=\"4894\"><Enchantment"), text);
    }
}
