/*
 * Loads minigame map definitions during a data reload. For each registered minigame it lists rule
 * files ending in .grf under minimega_minigames/<tId>/gamerules, pairs each with a structure file
 * ending in .nbt under the matching maps folder, parses the rules, and collects MapData records.
 * Battle maps are grouped by base name and need both the _small and _large rule and structure
 * files; other minigames need one .nbt matching each .grf. A missing file or a parse failure logs
 * an error and skips that map rather than failing the reload. prepare builds the sorted list, and
 * apply logs its size and publishes it in the shared data resource store under RESOURCE_STORE_KEY.
 */
package dev.jab125.minimega.mod.data;

import com.siemens.ct.exi.core.exceptions.EXIException;

import dev.jab125.minimega.call.Error;
import dev.jab125.minimega.call.Ok;
import dev.jab125.minimega.call.Result;
import dev.jab125.minimega.grf.element.MapOptions;
import dev.jab125.minimega.grf.element.__ROOT__;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.controller.AbstractMinigameController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import net.fabricmc.fabric.api.resource.v1.DataResourceLoader;
import net.fabricmc.fabric.api.resource.v1.DataResourceStore;
import net.fabricmc.fabric.api.resource.v1.reloader.SimpleReloadListener;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.xml.sax.SAXException;

/**
 * Reload listener whose prepared value is the full list of maps; load does all the work and can
 * also be called directly with any ResourceManager.
 */
public class MinigamesResourceManager extends SimpleReloadListener<List<MapData>> {

    /**
     * Walks the minigames in Minigame.iterable() order, then each accepted rule file of that
     * minigame, and builds at most one MapData per base id. The list is sorted before it is
     * returned.
     */
    public static List<MapData> load(ResourceManager resourceManager) {
        ArrayList<MapData> objects = new ArrayList<>();
        for (Minigame<? extends AbstractMinigameController<?>> minigame : Minigame.iterable()) {
            // Tracks base ids already turned into MapData for this minigame. Without it, a Battle
            // map would be added once for its _small file and again for its _large file.
            ArrayList<Identifier> seen = new ArrayList<>();
            // Label targeted by every parse-failure branch, so a failure jumps straight to the
            // next listed resource and skips the seen.add at the end.
            outer:
            for (Map.Entry<Identifier, Resource> entry : resourceManager.listResources("minimega_minigames/" + minigame.tId() + "/gamerules", x -> {
                // Only .grf files pass; for Battle, a name must also end in _large, _huge or
                // _small.
                if (!x.getPath().endsWith(".grf")) return false;
                if (minigame == Minigame.BATTLE) {
                    if (!x.getPath().endsWith("_large.grf") && !x.getPath().endsWith("_huge.grf") && !x.getPath().endsWith("_small.grf")) {
                        return false;
                    }
                }
                // Strips the folder prefix and the .grf suffix, then rejects names that still
                // contain a slash or a dot. For example, gamerules/sub/x.grf leaves "sub/x" and
                // gamerules/a.b.grf leaves "a.b", so only direct children with plain names are
                // kept.
                var id = x.withPath(a -> a.substring(("minimega_minigames/" + minigame.tId() + "/gamerules/").length(), a.length() - ".grf".length()));
                return !id.getPath().contains("/") && !id.getPath().contains(".");
            }).entrySet()) {
                // Battle maps come in size variants; group them under their base name
                var baseId = switch (minigame) {
                    // Cuts at the last underscore. For example,
                    // minimega_minigames/T/gamerules/my_map_large.grf becomes
                    // minimega_minigames/T/gamerules/my_map.grf, so every size of one map shares
                    // one base id.
                    case Minigame<?> m when m == Minigame.BATTLE -> entry.getKey().withPath(a -> a.substring(0, a.lastIndexOf("_")) + ".grf");
                    default -> entry.getKey();
                };
                // A later size variant of an already loaded Battle map is skipped here. A variant
                // whose base failed to load earlier is not in seen, so it is tried and logged
                // again.
                if (seen.contains(baseId)) {
                    continue;
                }
                // Short name of the listed file, such as my_map_large, used in the parse error
                // messages.
                var idWithType = entry.getKey().withPath(a -> a.substring(("minimega_minigames/" + minigame.tId() + "/gamerules/").length(), a.length() - ".grf".length()));

                // Short base name, such as my_map. It becomes the map id in MapInfo and appears in
                // the missing-variant log.
                var baseIdWithType = baseId.withPath(a -> a.substring(("minimega_minigames/" + minigame.tId() + "/gamerules/").length(), a.length() - ".grf".length()));

                // Stays empty when a required resource is absent; it is set on every path that
                // does not jump via continue outer.
                Optional<MapVariants> mapVariants;
                switch (minigame) {
                    case Minigame<?> m when m == Minigame.BATTLE -> {
                        // Derives the structure path by swapping the first "gamerules" for "maps"
                        // and replacing the .grf suffix. For example, .../gamerules/my_map.grf
                        // becomes .../maps/my_map_small.nbt.
                        var small = resourceManager.getResource(baseId.withPath(a -> { var s = a.replaceFirst("gamerules", "maps"); return s.substring(0, s.lastIndexOf(".grf")) + "_small.nbt"; }));
                        // Each missing file ends the case through break with no variants, which is
                        // reported after the switch.
                        if (small.isEmpty()) {
                            mapVariants = Optional.empty();
                            break;
                        }
                        // Reads the _small rule file directly from the base id, even when the
                        // listed entry was the _large or _huge file.
                        var smallGrf = resourceManager.getResource(baseId.withPath(a -> a.substring(0, a.lastIndexOf(".grf")) + "_small.grf"));
                        if (smallGrf.isEmpty()) {
                            mapVariants = Optional.empty();
                            break;
                        }
                        var large = resourceManager.getResource(baseId.withPath(a -> { var s = a.replaceFirst("gamerules", "maps"); return s.substring(0, s.lastIndexOf(".grf")) + "_large.nbt"; }));
                        if (large.isEmpty()) {
                            mapVariants = Optional.empty();
                            break;
                        }
                        var largeGrf = resourceManager.getResource(baseId.withPath(a -> a.substring(0, a.lastIndexOf(".grf")) + "_large.grf"));
                        if (largeGrf.isEmpty()) {
                            mapVariants = Optional.empty();
                            break;
                        }

                        __ROOT__ smallRoot;
                        // Result.wrapGet captures whatever getGrf throws as an Error, so the
                        // switch below can route each exception type to its own log message.
                        var smallResult = Result.wrapGet(() -> Minimega.getGrf(smallGrf.get()));
                        // Error patterns run from specific types to Exception, which takes the
                        // rest. A pattern switch rejects a general case placed before a more
                        // specific one, so Exception must stay last.
                        switch (smallResult) {
                            case Ok(var a) -> smallRoot = a;
                            case Error(IOException e) -> {
                                Minimega.LOGGER.error("Failed to open GRF for {}!", idWithType.withPrefix(minigame.tId() + "/"), e);
                                continue outer;
                            }
                            case Error(SAXException e) -> {
                                Minimega.LOGGER.error("Failed to parse GRF for {}!", idWithType.withPrefix(minigame.tId() + "/"), e);
                                continue outer;
                            }
                            case Error(ParserConfigurationException e) -> {
                                Minimega.LOGGER.error("Failed to create the XML parser for {}! Report this to Minimega's developers!", idWithType.withPrefix(minigame.tId() + "/"), e);
                                continue outer;
                            }
                            case Error(TransformerException e) -> {
                                Minimega.LOGGER.error("Failed to run the XML transformer for {}! Report this to Minimega's developers!", idWithType.withPrefix(minigame.tId() + "/"), e);
                                continue outer;
                            }
                            case Error(EXIException e) -> {
                                Minimega.LOGGER.error("Failed to create the EXI source for {}! Report this to Minimega's developers!", idWithType.withPrefix(minigame.tId() + "/"), e);
                                continue outer;
                            }
                            case Error(Exception e) -> {
                                Minimega.LOGGER.error("Error while loading {}! This should never happen! Report this to Minimega's developers!", idWithType.withPrefix(minigame.tId() + "/"), e);
                                continue outer;
                            }
                        }
                        __ROOT__ largeRoot;
                        // Parses the _large rule file with the same handling as the small one;
                        // messages still name the listed entry through idWithType.
                        switch (smallResult = Result.wrapGet(() -> Minimega.getGrf(largeGrf.get()))) {
                            case Ok(var a) -> largeRoot = a;
                            case Error(IOException e) -> {
                                Minimega.LOGGER.error("Failed to open GRF for {}!", idWithType.withPrefix(minigame.tId() + "/"), e);
                                continue outer;
                            }
                            case Error(SAXException e) -> {
                                Minimega.LOGGER.error("Failed to parse GRF for {}!", idWithType.withPrefix(minigame.tId() + "/"), e);
                                continue outer;
                            }
                            case Error(ParserConfigurationException e) -> {
                                Minimega.LOGGER.error("Failed to create the XML parser for {}! Report this to Minimega's developers!", idWithType.withPrefix(minigame.tId() + "/"), e);
                                continue outer;
                            }
                            case Error(TransformerException e) -> {
                                Minimega.LOGGER.error("Failed to run the XML transformer for {}! Report this to Minimega's developers!", idWithType.withPrefix(minigame.tId() + "/"), e);
                                continue outer;
                            }
                            case Error(EXIException e) -> {
                                Minimega.LOGGER.error("Failed to create the EXI source for {}! Report this to Minimega's developers!", idWithType.withPrefix(minigame.tId() + "/"), e);
                                continue outer;
                            }
                            case Error(Exception e) -> {
                                Minimega.LOGGER.error("Error while loading {}! This should never happen! Report this to Minimega's developers!", idWithType.withPrefix(minigame.tId() + "/"), e);
                                continue outer;
                            }
                        }
                        // Reached only when all four files exist and both rule files parsed. Each
                        // MapVariant pairs a parsed rule root with its structure resource.
                        mapVariants = Optional.of(new BattleVariants(
                                new MapVariant(smallRoot, small.get()), new MapVariant(largeRoot, large.get()), new MapVariant(largeRoot, large.get())
                        ));
                    }
                    default -> {
                        // For example, minimega_minigames/T/gamerules/arena.grf maps to
                        // minimega_minigames/T/maps/arena.nbt.
                        var map = resourceManager.getResource(baseId.withPath(a -> { var s = a.replaceFirst("gamerules", "maps"); return s.substring(0, s.length() - ".grf".length()) + ".nbt"; }));
                        if (map.isEmpty()) {
                            mapVariants = Optional.empty();
                            break;
                        }
                        __ROOT__ grf;
                        // Parses the listed resource itself, since for non-Battle minigames baseId
                        // is the entry key.
                        switch (Result.wrapGet(() -> Minimega.getGrf(entry.getValue()))) {
                            case Ok(var a) -> grf = a;
                            case Error(IOException e) -> {
                                Minimega.LOGGER.error("Failed to open GRF for {}!", idWithType.withPrefix(minigame.tId() + "/"), e);
                                continue outer;
                            }
                            case Error(SAXException e) -> {
                                Minimega.LOGGER.error("Failed to parse GRF for {}!", idWithType.withPrefix(minigame.tId() + "/"), e);
                                continue outer;
                            }
                            case Error(ParserConfigurationException e) -> {
                                Minimega.LOGGER.error("Failed to create the XML parser for {}! Report this to Minimega's developers!", idWithType.withPrefix(minigame.tId() + "/"), e);
                                continue outer;
                            }
                            case Error(TransformerException e) -> {
                                Minimega.LOGGER.error("Failed to run the XML transformer for {}! Report this to Minimega's developers!", idWithType.withPrefix(minigame.tId() + "/"), e);
                                continue outer;
                            }
                            case Error(EXIException e) -> {
                                Minimega.LOGGER.error("Failed to create the EXI source for {}! Report this to Minimega's developers!", idWithType.withPrefix(minigame.tId() + "/"), e);
                                continue outer;
                            }
                            case Error(Exception e) -> {
                                Minimega.LOGGER.error("Error while loading {}! This should never happen! Report this to Minimega's developers!", idWithType.withPrefix(minigame.tId() + "/"), e);
                                continue outer;
                            }
                        }
                        mapVariants = Optional.of(new NormalVariants(
                                new MapVariant(grf, map.get())
                        ));
                    }
                }

                // A missing file ends up here, not in the parse-error branches, and its message
                // names the base map rather than a single file.
                if (mapVariants.isEmpty()) {
                    Minimega.LOGGER.error("Could not find {} for {}", minigame == Minigame.BATTLE ? "all variants" : "map data", baseIdWithType.withPrefix(minigame.tId() + "/"));
                    continue ;
                }

                // Theme values for Battle come from the large variant's map options; other
                // minigames use their single variant.
                objects.add(new MapData(new MapInfo(baseIdWithType, minigame, switch (mapVariants.get()) {
                    case BattleVariants(var small, var large, var huge) -> {
                        yield figureOutResourcePack2(large.gameRules().getMapOptions(), minigame);
                    }
                    case NormalVariants(var map) -> {
                        yield figureOutResourcePack2(map.gameRules().getMapOptions(), minigame);
                    }
                }, switch (mapVariants.get()) {
                    case BattleVariants(var small, var large, var huge) -> {
                        yield figureOutResourcePack(large.gameRules().getMapOptions(), minigame);
                    }
                    case NormalVariants(var map) -> {
                        yield figureOutResourcePack(map.gameRules().getMapOptions(), minigame);
                    }
                }), mapVariants.get()));

                // Marked only after a successful add, so failures do not block other size variants
                // of the same base.
                seen.add(baseId);
            }
        }

        // Orders all minigames' maps together by the order value in their map options, the large
        // variant's for Battle. The sort is stable, so ties keep their insertion order.
        objects.sort((o1, o2) -> Double.compare( switch (o1.mapFile()) {
            case NormalVariants(var map) -> map.gameRules().getMapOptions().order;
            case BattleVariants(var small, var large, var huge) -> large.gameRules().getMapOptions().order;
        }, switch (o2.mapFile()) {
            case NormalVariants(var map) -> map.gameRules().getMapOptions().order;
            case BattleVariants(var small, var large, var huge) -> large.gameRules().getMapOptions().order;
        }));

        // Returns an unmodifiable copy, so callers of the stored list cannot change it.
        return List.copyOf(objects);
    }

    /**
     * Maps a theme id to an optional pack identifier for Glide and Battle. For example, Glide with
     * themeId 4, 6 or 8 gives vanilla_music_pack, and any unmatched minigame or theme yields
     * Optional.empty().
     */
    private static Optional<Identifier> figureOutResourcePack(MapOptions options, Minigame<?> minigame) {
        var path = switch (minigame) {
            case Minigame<?> m when m == Minigame.GLIDE -> switch (options.themeId) {
                case 4, 6, 8 -> Minimega.id("vanilla_music_pack");
                case 11 -> Minimega.id("body_music_pack");
                case 15 -> Minimega.id("celts_music_pack");
                case 7 -> Minimega.id("chinese_mythology");
                case 14 -> Minimega.id("greek_mythology");
                case 13 -> Minimega.id("fantasy");
                case 9 -> Minimega.id("plastic");
                default -> null;
            };
            case Minigame<?> m when m == Minigame.BATTLE -> switch (options.themeId) {
                case 15 -> Minimega.id("plastic");
                default -> null;
            };
            default -> null;
        };
        return Optional.ofNullable(path);
    }

    /**
     * Companion to figureOutResourcePack that returns a theme name string instead; every unmatched
     * minigame or theme id falls back to "vanilla". For example, Battle with themeId 15 gives
     * "plastic".
     */
    private static String figureOutResourcePack2(MapOptions options, Minigame<?> minigame) {
        var path = switch (minigame) {
            case Minigame<?> m when m == Minigame.GLIDE -> switch (options.themeId) {
                case 7 -> "chinese_mythology";
                case 14 -> "greek_mythology";
                case 13 -> "fantasy";
                case 9 -> "plastic";
                default -> "vanilla";
            };
            case Minigame<?> m when m == Minigame.BATTLE -> switch (options.themeId) {
                case 15 -> "plastic";
                default -> "vanilla";
            };
            default -> "vanilla";
        };
        return path;
    }

    /**
     * Prepare step of the reload: builds the complete list from the reload's resource manager.
     */
    @Override
    protected List<MapData> prepare(PreparableReloadListener.SharedState sharedState) {
        return load(sharedState.resourceManager());
    }

    /**
     * Key under which apply stores the prepared list in the data resource store; readers use the
     * same key to fetch it.
     */
    public static final DataResourceStore.Key<List<MapData>> RESOURCE_STORE_KEY = new DataResourceStore.Key<>();

    @Override
    protected void apply(List<MapData> prepared, PreparableReloadListener.SharedState sharedState) {
        loadedLog(prepared);
        // Replaces the stored list on each reload, so readers see the latest loaded maps.
        sharedState.get(DataResourceLoader.DATA_RESOURCE_STORE_KEY).put(RESOURCE_STORE_KEY, prepared);
    }

    /**
     * Public and static, so the map count can be logged wherever a list is loaded, not only inside
     * apply.
     */
    public static void loadedLog(List<MapData> prepared) {
        Minimega.LOGGER.info("Loaded {} maps", prepared.size());
    }
}
