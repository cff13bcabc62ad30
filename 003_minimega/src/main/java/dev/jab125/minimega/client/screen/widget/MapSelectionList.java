/*
 * Provides a scrolling list of map rows, along with the pack-icon loading that both map lists use.
 * Each Entry pairs a map with a checkbox. The checkbox's initial state and change callback go
 * through the parent screen's selectedMaps list or, in voting mode, its single selectedMap
 * reference. Clicks, drags, scrolls and keys reach the checkbox before the row. Because each
 * checkbox keeps its own ticked state, selectAll and deselectAll also set it through
 * CheckboxAccessor, and voting rows resync it from selectedMap every frame. IEntry turns a
 * resource-pack name into a texture location, registering its pack.png image with the texture
 * manager and caching the result per name.
 */
package dev.jab125.minimega.client.screen.widget;

import com.google.common.collect.Maps;
import com.google.common.hash.Hashing;

import dev.jab125.minimega.Minimega;
import dev.jab125.minimega.mixin.client.CheckboxAccessor;
import dev.jab125.minimega.util.Ref;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1060;
import net.minecraft.class_10799;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_3288;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4280;
import net.minecraft.class_4286;
import net.minecraft.class_7367;

import org.jetbrains.annotations.Nullable;

public class MapSelectionList extends class_4280<MapSelectionList.Entry> implements IMapSelectionList {
    private final ISelectMapsScreen parent;
    private final ArrayList<class_2960> selectedMaps;
    private final Ref<class_2960> selectedMap;

    public MapSelectionList(ISelectMapsScreen screen, class_310 minecraft, int width, int height, int y, int itemHeight) {
        super(minecraft, width, height, y, itemHeight);
        parent = screen;
        selectedMaps = parent.getSelectedMaps();
        selectedMap = parent.selectedMap();
        addDefaultMapInfos(parent.getMinigame());
    }

    @Override
    public int method_25322() {
        // Fixed row width of 270, whatever width the list itself has.
        return 270;
    }

    @Override
    public void putMapInfo(MapInfo info) {
        // Voting mode lists only the maps returned by enabledMaps; otherwise every map is added.
        if (!parent.isVotingScreen() || parent.enabledMaps().contains(info.id()))
            method_25321(new Entry(parent, info));
    }

    @Override
    public void selectAll() {
        // Nothing to do in voting mode, where only one map can be chosen.
        if (parent.isVotingScreen()) return;
        for (Entry child : method_25396()) {
            // The id is added only if absent. The checkbox is then forced on directly, because its
            // state is held separately from the list.
            if (!selectedMaps.contains(child.info.id()))
                selectedMaps.add(child.info.id());
            ((CheckboxAccessor) child.checkbox).setSelected(true);
        }
    }

    @Override
    public void deselectAll() {
        if (parent.isVotingScreen()) return;
        for (Entry child : method_25396()) {
            // remove drops one occurrence of the id, and the checkbox is cleared to match.
            selectedMaps.remove(child.info.id());
            ((CheckboxAccessor) child.checkbox).setSelected(false);
        }
    }

    public class Entry extends class_4280
            .class_4281<Entry> implements AutoCloseable, IEntry {
        private final MapInfo info;
        /**
         * Holds the screen passed in; the constructor takes the client from it.
         */
        private final ISelectMapsScreen mapSelectionList;
        private final class_310 minecraft;
        private final class_4286 checkbox;
        public Entry(final ISelectMapsScreen mapSelectionList, MapInfo info) {
            this.info = info;
            this.mapSelectionList = mapSelectionList;
            this.minecraft = mapSelectionList.getMinecraftClient();
            // Initial tick: in voting mode, whether this map equals selectedMap; otherwise,
            // whether selectedMaps holds it.
            this.checkbox = class_4286.method_54787(class_2561.method_43473(), minecraft.field_1772)
                    .method_54794(parent.isVotingScreen() ? info.id().equals(selectedMap.get()) : selectedMaps.contains(info.id()))
                    .method_54791((checkbox1, selected) -> {
                        // Outside voting mode the checkbox mirrors list membership. The id is
                        // added only when absent, so ticking again does not duplicate it.
                        if (!parent.isVotingScreen()) {
                            if (selected) {
                                if (!selectedMaps.contains(info.id()))
                                    selectedMaps.add(info.id());
                            } else {
                                selectedMaps.remove(info.id());
                            }
                        } else {
                            // In voting mode a click never leaves the map unchosen: unticking sets
                            // this map again and forces the box back on. Rows for other maps
                            // untick on their next render.
                            if (selected) {
                                selectedMap.set(info.id());
                            } else {
                                selectedMap.set(info.id());
                                ((CheckboxAccessor) checkbox1).setSelected(true);
                            }
                        }
                    })
                    .method_54788();
        }

        @Override
        public void close() {

        }

        @Override
        public class_2561 method_37006() {
            // Narration text, built from the map's description.
            return class_2561.method_43470("Selected: " + info.description());
        }

        private final boolean has = false;

        @Override
        public void method_25343(class_332 guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
            int checkboxWidth = checkbox.method_25368();
            // The label sits right of the checkbox and the 32-pixel icon, with 3-pixel gaps, and
            // 12 pixels below the top. With left=10 and a 20-wide checkbox it starts at x=68.
            guiGraphics.method_27535(this.minecraft.field_1772, info.displayName(), left + checkboxWidth + 3 + 32 + 3, top + 9 + 3, 0xFFFFFFFF);
            var vanilla = IEntry.resourcePack(info.resourcepack());
            // Icon drawn 32x32 at the row's top, just right of the checkbox.
            guiGraphics.method_25290(class_10799.field_56883, vanilla, left + checkboxWidth + 3, top, 0.0F, 0.0F, 32, 32, 32, 32);

            // The checkbox is moved every frame to the row's left and centred vertically. A row
            // height of 36 and a checkbox height of 20 put it at top+8.
            this.checkbox.method_48229(left, top + height / 2 - this.checkbox.method_25364() / 2);
            this.checkbox.method_25394(guiGraphics, mouseX, mouseY, partialTick);
            // Resynced after drawing, so picking another map unticks this row; the change shows on
            // the next frame.
            if (parent.isVotingScreen()) {
                ((CheckboxAccessor) this.checkbox).setSelected(info.id().equals(selectedMap.get()));
            }
        }

        @Override
        public boolean method_25402(double mouseX, double mouseY, int button) {
            // Each input handler offers the event to the checkbox first and falls back to the row
            // only when the checkbox returns false.
            return checkbox.method_25402(mouseX, mouseY, button) || super.method_25402(mouseX, mouseY, button);
        }

        @Override
        public boolean method_25406(double mouseX, double mouseY, int button) {
            return checkbox.method_25406(mouseX, mouseY, button) || super.method_25406(mouseX, mouseY, button);
        }

        @Override
        public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
            return checkbox.method_25403(mouseX, mouseY, button, deltaX, deltaY) || super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
        }

        @Override
        public boolean method_25401(double mouseX, double mouseY, double deltaX, double deltaY) {
            return checkbox.method_25401(mouseX, mouseY, deltaX, deltaY) || super.method_25401(mouseX, mouseY, deltaX, deltaY);
        }

        @Override
        public void method_16014(double mouseX, double mouseY) {
            // Both receive every movement, since there is no result to stop at.
            this.checkbox.method_16014(mouseX, mouseY);
            super.method_16014(mouseX, mouseY);
        }

        @Override
        public boolean method_25404(int keyCode, int scanCode, int modifiers) {
            return checkbox.method_25404(keyCode, scanCode, modifiers) || super.method_25404(keyCode, scanCode, modifiers);
        }

        @Override
        public boolean method_16803(int keyCode, int scanCode, int modifiers) {
            return checkbox.method_16803(keyCode, scanCode, modifiers) || super.method_16803(keyCode, scanCode, modifiers);
        }
    }

    @Nullable
    @Override
    public class_364 method_25399() {
        // Answers with what method_25336 returns instead of the superclass's method_25399.
        return super.method_25336();
    }

    public interface IEntry {
        /**
         * Fallback returned whenever a pack icon cannot be loaded.
         */
        class_2960 DEFAULT_ICON = class_2960.method_60656("textures/misc/unknown_pack.png");

        /**
         * Icon locations keyed by pack id or internal path. A key that loaded, or fell back to
         * DEFAULT_ICON, is not tried again.
         */
        Map<String, class_2960> packIcons = Maps.newHashMap();

        private static class_2960 loadPackIcon(class_1060 textureManager, class_3288 pack) {
            try {
                class_2960 icon;
                // The pack's resources are closed when this block ends, whether or not the icon
                // loads.
                try (class_3262 packResources = pack.method_14458()) {
                    class_7367<InputStream> ioSupplier = packResources.method_14410("pack.png");
                    // A pack without pack.png gets the default icon, and no texture is registered.
                    if (ioSupplier == null) {
                        return DEFAULT_ICON;
                    }

                    String string = pack.method_14463();
                    // The location is pack/, then the name filtered through method_30309 with
                    // method_29184, then the SHA-1 hex of the name, then icon. The hash keeps
                    // names that filter to the same text apart.
                    class_2960 resourceLocation = class_2960.method_60656("pack/" + class_156.method_30309(string, class_2960::method_29184) + "/" + String.valueOf(Hashing.sha1().hashUnencodedChars(string)) + "/" + "icon");
                    try (InputStream inputStream = ioSupplier.get()){
                        class_1011 nativeImage = class_1011.method_4309(inputStream);
                        // The decoded image is registered under that location, which is what the
                        // caller gets back for drawing.
                        textureManager.method_4616(resourceLocation, new class_1043(resourceLocation::toString, nativeImage));
                        icon = resourceLocation;
                    }
                }
                return icon;
            } catch (Exception e) {
                Minimega.LOGGER.warn("Failed to load icon from pack {}", pack.method_14463(), e);
                return DEFAULT_ICON;
            }
        }

        static class_2960 getPackIcon(class_3288 pack) {
            // The first request for a pack id loads through the client's texture manager; later
            // calls return the cached location.
            return packIcons.computeIfAbsent(pack.method_14463(), string -> loadPackIcon(getTheClient().method_1531(), pack));
        }

        static class_2960 getInternalPackIcon(String id) {
            // Shares the packIcons cache with getPackIcon, keyed by the raw id.
            return packIcons.computeIfAbsent(id, string -> getInternalIcon(getTheClient().method_1531(), id));
        }


        static class_310 getTheClient() {
            return class_310.method_1551();
        }

        Map<String, class_2960> internalPackIcons = Maps.newHashMap();

        private static class_2960 getInternalIcon(class_1060 textureManager, String id) {
            // Keep the lookup inside the classpath root
            if (id.contains("..")) throw new RuntimeException("no");
            if (id.startsWith("/")) throw new RuntimeException("no");
            try {
                class_2960 icon;
                // The id is a classpath prefix joined directly onto pack.png, so it needs a
                // trailing slash: id maps/foo/ reads /maps/foo/pack.png. The path checks above
                // throw before this try, so those errors reach the caller instead of falling back.
                try (InputStream stream = MapSelectionList.class.getResourceAsStream("/" + id + "pack.png")) {
                    class_7367<InputStream> ioSupplier = () -> stream;
                    if (ioSupplier == null) {
                        return DEFAULT_ICON;
                    }
                    String string = id;
                    // Same location scheme as loadPackIcon, with the id used as the name.
                    class_2960 resourceLocation = class_2960.method_60656("pack/" + class_156.method_30309(string, class_2960::method_29184) + "/" + String.valueOf(Hashing.sha1().hashUnencodedChars(string)) + "/" + "icon");
                    try (InputStream inputStream = ioSupplier.get()) {
                        class_1011 nativeImage = class_1011.method_4309(inputStream);
                        textureManager.method_4616(resourceLocation, new class_1043(resourceLocation::toString, nativeImage));
                        icon = resourceLocation;
                    }
                }
                return icon;
            } catch (Exception e) {
                // Failures while reading or registering are logged and yield DEFAULT_ICON.
                Minimega.LOGGER.warn("Failed to load internal icon {}", id, e);
                return DEFAULT_ICON;
            }
        }

        static class_2960 resourcePack(String resourcepack) {
            // Only the name vanilla is looked up as a real pack through
            // method_1520().method_14449. Every other value is treated as an internal classpath
            // prefix.
            return "vanilla".equals(resourcepack) ? getPackIcon(getTheClient().method_1520().method_14449(resourcepack)) : getInternalPackIcon(resourcepack);
        }
    }
}
