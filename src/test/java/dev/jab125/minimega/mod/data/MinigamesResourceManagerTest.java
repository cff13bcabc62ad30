/*
 * Checks that the minigame resource reload turns rule files (.grf) and map files (.nbt) into the
 * server's ordered store of maps, and that opening a map builds its level. Tests copy shipped
 * resources off the classpath with shipped and lay them out in a temporary pack with write. They
 * then start a server on that pack through TestMod.server(pack) and read the store back through
 * listed as plain strings. One test also checks that an EXI-encoded rule file reads to the same
 * tree as its XML text.
 */
package dev.jab125.minimega.mod.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.siemens.ct.exi.core.helpers.DefaultEXIFactory;
import com.siemens.ct.exi.main.api.sax.EXIResult;

import dev.jab125.minimega.TestMod;
import dev.jab125.minimega.grf.element.__ROOT__;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.controller.AbstractMinigameController;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.controller.glide.GlideGameType;
import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;
import dev.jab125.minimega.mod.util.minigamedata.GlideConfig;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MinigamesResourceManagerTest {
    /**
     * Resource prefixes shared by the classpath lookup and the pack layout, so a pack file at
     * GLIDE + "gamerules/x.grf" sits at the same relative path as a shipped one.
     */
    private static final String GLIDE = "data/minimega/minimega_minigames/glide/";
    private static final String BATTLE = "data/minimega/minimega_minigames/battle/";

    /**
     * getResourceAsStream returns null for a path that is not on the classpath, so a mistyped path
     * fails here with a NullPointerException instead of yielding empty bytes.
     */
    private static byte[] shipped(String path) throws Exception {
        try (InputStream in = MinigamesResourceManagerTest.class.getClassLoader().getResourceAsStream(path)) {
            return in.readAllBytes();
        }
    }

    /**
     * Files.write does not create missing folders, so the parent chain is made first; an existing
     * file at the path is overwritten.
     */
    private static void write(Path pack, String path, byte[] bytes) throws Exception {
        Files.createDirectories(pack.resolve(path).getParent());
        Files.write(pack.resolve(path), bytes);
    }

    /**
     * Each store entry becomes "<minigame tId>/<map id>", for example "glide/minimega:cavern", so
     * tests can compare order and membership with plain string lists.
     */
    private static List<String> listed(MinecraftServer server) {
        return server.getOrThrow(MinigamesResourceManager.RESOURCE_STORE_KEY).stream().map(map -> map.mapInfo().minigame().tId() + "/" + map.mapInfo().id()).toList();
    }

    @Test
    void reloadListsTheShippedMapsInOrderWithTheirInfo() {
        MinecraftServer server = TestMod.server();
        // The order is part of the contract: lobby first, then glide, battle, fistfight and
        // tumble. Battle's cavern appears once, although its map ships as a _small and a _large
        // pair.
        assertEquals(List.of("lobby/minimega:lobby", "glide/minimega:cavern", "battle/minimega:cavern", "fistfight/minimega:bedrock_box", "tumble/minimega:basic_arena"), listed(server));
        // Index 1 is the glide cavern, following the order asserted just above.
        MapInfo glide = server.getOrThrow(MinigamesResourceManager.RESOURCE_STORE_KEY).get(1).mapInfo();
        // Comparing the whole record pins every field at once, including the "vanilla" string and
        // the empty optional.
        assertEquals(new MapInfo(Identifier.parse("minimega:cavern"), Minigame.GLIDE, "vanilla", Optional.empty()), glide);
    }

    @Test
    void battleMapNeedsBothSizesAndBrokenRulesAreLeftOut(@TempDir Path pack) throws Exception {
        // "half" gets only the small rule and map pair, while "whole" gets both the small and the
        // large pair; only whole is expected to be listed.
        write(pack, BATTLE + "gamerules/half_small.grf", shipped(BATTLE + "gamerules/cavern_small.grf"));
        write(pack, BATTLE + "maps/half_small.nbt", shipped(BATTLE + "maps/cavern_small.nbt"));
        write(pack, BATTLE + "gamerules/whole_small.grf", shipped(BATTLE + "gamerules/cavern_small.grf"));
        write(pack, BATTLE + "maps/whole_small.nbt", shipped(BATTLE + "maps/cavern_small.nbt"));
        write(pack, BATTLE + "gamerules/whole_large.grf", shipped(BATTLE + "gamerules/cavern_large.grf"));
        write(pack, BATTLE + "maps/whole_large.nbt", shipped(BATTLE + "maps/cavern_large.nbt"));
        // The rule text stops inside an attribute value, so it cannot parse; the map beside it is
        // a valid copy, so only the rule file can keep "broken" out of the list.
        write(pack, GLIDE + "gamerules/broken.grf", "<__ROOT__><MapOptions themeId=".getBytes(StandardCharsets.UTF_8));
        write(pack, GLIDE + "maps/broken.nbt", shipped(GLIDE + "maps/cavern.nbt"));

        // The size suffix is not part of the id: whole_small and whole_large together list as the
        // single entry minimega:whole.
        List<String> listed = listed(TestMod.server(pack));
        assertTrue(listed.contains("battle/minimega:whole"));
        assertFalse(listed.contains("battle/minimega:half"));
        assertFalse(listed.contains("glide/minimega:broken"));
        // 6 is the five shipped entries plus whole; half and broken add nothing.
        assertEquals(6, listed.size());
    }

    @Test
    void exiRuleFileReadsToTheSameTreeAsItsXml() throws Exception {
        byte[] xml = shipped(GLIDE + "gamerules/cavern.grf");
        // An identity transformer streams the shipped XML into an EXIResult with default factory
        // settings, giving the EXI bytes of the same rule file.
        ByteArrayOutputStream exi = new ByteArrayOutputStream();
        EXIResult result = new EXIResult(DefaultEXIFactory.newInstance());
        result.setOutputStream(exi);
        TransformerFactory.newInstance().newTransformer().transform(new StreamSource(new ByteArrayInputStream(xml)), result);

        // Both resources carry the same name, "test", so the only thing that differs between the
        // two reads is the bytes each supplier returns.
        __ROOT__ fromXml = Minimega.getGrf(new Resource("test", () -> new ByteArrayInputStream(xml)));
        __ROOT__ fromExi = Minimega.getGrf(new Resource("test", () -> new ByteArrayInputStream(exi.toByteArray())));
        // One empty DOM document serves as the owner for both trees; isEqualNode compares names,
        // attributes and children, not object identity.
        var document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        assertTrue(fromXml.toXML(document).isEqualNode(fromExi.toXML(document)));
    }

    @Test
    void openMapBuildsTheLevelFromTheTemplateWithTheRuleFileOverrides(@TempDir Path pack) throws Exception {
        // The BlockOverride is injected as the first child of the ruleType 0 LevelRules. If the
        // shipped file ever stops containing that exact opening tag, replace leaves the text
        // unchanged and the glass assertion below fails.
        String rules = new String(shipped(GLIDE + "gamerules/cavern.grf"), StandardCharsets.UTF_8)
                .replace("<LevelRules ruleType=\"0\">", "<LevelRules ruleType=\"0\"><BlockOverride from=\"minecraft:stone\" to=\"minecraft:glass\"/>");
        write(pack, GLIDE + "gamerules/glassy.grf", rules.getBytes(StandardCharsets.UTF_8));
        write(pack, GLIDE + "maps/glassy.nbt", shipped(GLIDE + "maps/cavern.nbt"));
        MinecraftServer server = TestMod.server(pack);
        MinigameData data = new MinigameData(List.of(), Minigame.GLIDE, 8, new GlideConfig(GlideGameType.TIME_ATTACK, false), false, false);

        // "glassy" resolves to the rule and map pair written into the pack above.
        AbstractMinigameController<?> glassy = Minimega.openMap(server, Minimega.id("glassy"), data);
        ServerLevel level = glassy.controller.getLevel();
        // The template has stone at (2, 64, -2), which the override turns to glass; the two air
        // positions show that blocks other than stone are untouched.
        assertEquals(Blocks.GLASS.defaultBlockState(), level.getBlockState(new BlockPos(2, 64, -2)));
        assertTrue(level.getBlockState(new BlockPos(3, 64, 0)).isAir());
        assertTrue(level.getBlockState(new BlockPos(0, 65, 0)).isAir());
        // The level's controller hands out its Glide controller, and its cosmetic id joins the
        // minigame and the map name: "glide/glassy".
        GlideMinigameController glide = assertInstanceOf(GlideMinigameController.class, MinigamesController.getMinigameController(level).getController(Minigame.GLIDE));
        assertEquals(Minimega.id("glide/glassy"), glide.getCosmeticId());

        // The shipped cavern, opened on the same server afterwards from the same map template,
        // still has stone, so the override belongs to glassy's rule file alone.
        ServerLevel plain = Minimega.openMap(server, Minimega.id("cavern"), data).controller.getLevel();
        assertEquals(Blocks.STONE.defaultBlockState(), plain.getBlockState(new BlockPos(2, 64, -2)));
    }
}
