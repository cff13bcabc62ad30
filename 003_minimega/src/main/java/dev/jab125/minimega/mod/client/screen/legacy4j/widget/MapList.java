/*
 * A scrollable list of map rows for a map-selection screen, where each row toggles or picks a map.
 * The constructor takes the screen's selected-map list and its single selected-map reference, then
 * asks for the default map infos of the screen's minigame. In normal mode, pressing a row adds or
 * removes its id in the shared list, and selectAll/deselectAll change every row at once. In voting
 * mode, pressing a row only sets the single reference, and the bulk actions do nothing.
 */
package dev.jab125.minimega.mod.client.screen.legacy4j.widget;

import dev.jab125.minimega.mod.client.screen.widget.IMapSelectionList;
import dev.jab125.minimega.mod.client.screen.widget.ISelectMapsScreen;
import dev.jab125.minimega.mod.client.screen.widget.MapInfo;
import dev.jab125.minimega.mod.client.screen.widget.MapSelectionList;
import dev.jab125.minimega.mod.mixin.client.legacy4j.RenderableVListAccessor;
import dev.jab125.minimega.mod.util.Ref;

import java.util.ArrayList;
import java.util.function.Consumer;

import net.minecraft.class_11907;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4068;
import net.minecraft.class_4264;
import net.minecraft.class_6382;
import net.minecraft.class_7919;

import wily.factoryapi.base.client.FactoryGuiGraphics;
import wily.factoryapi.base.client.UIAccessor;
import wily.legacy.client.LegacyOptions;
import wily.legacy.client.screen.RenderableVList;
import wily.legacy.util.LegacySprites;
import wily.legacy.util.client.LegacyFontUtil;
import wily.legacy.util.client.LegacyRenderUtil;

public class MapList extends RenderableVList implements IMapSelectionList {
    protected final class_310 minecraft;
    private final ISelectMapsScreen screen;
    private final ArrayList<class_2960> selectedMaps;
    private final Ref<class_2960> selectedMap;

    public MapList(UIAccessor accessor, ISelectMapsScreen screen) {
        super(accessor);
        this.screen = screen;
        // Both selection fields hold whatever objects the screen returns, so every toggle below
        // changes those objects rather than state owned by this list.
        this.selectedMaps = screen.getSelectedMaps();
        this.selectedMap = screen.selectedMap();
        // Zero spacing makes the 30px rows sit directly against each other.
        layoutSpacing(v -> 0);
        minecraft = class_310.method_1551();
        // This runs last because rows read screen, selectedMaps and selectedMap, so those fields
        // must already be set.
        addDefaultMapInfos(screen.getMinigame());
    }

    public static void addIconButton(RenderableVList list, class_2960 icon, class_2561 title, Consumer<class_4264> onPress) {
        addIconButton(list, icon, title, onPress, null);
    }

    /**
     * Builds a 270x30 button with a 20x20 sprite inset 5px from its top-left corner. The title
     * scrolls between 35px in and the right edge. The shorter overload passes a null tooltip.
     */
    @Deprecated(forRemoval = true)
    public static void addIconButton(RenderableVList list, class_2960 icon, class_2561 title, Consumer<class_4264> onPress, class_7919 tooltip) {
        class_4264 Button;
        list.addRenderable((Button = new class_4264(0, 0, 270, 30, title) {
            @Override
            protected void method_48579(class_332 guiGraphics, int i, int j, float f) {
                super.method_48579(guiGraphics, i, j, f);
                FactoryGuiGraphics.of(guiGraphics).blitSprite(icon, method_46426() + 5, method_46427() + 5, 20, 20);
            }

            @Override
            protected void method_49604(class_332 guiGraphics, class_327 font, int i, int j) {
                int k = this.method_46426() + 35;
                int l = this.method_46426() + this.method_25368();
                LegacyRenderUtil.renderScrollingString(guiGraphics, font, this.method_25369(), k, this.method_46427(), l, this.method_46427() + this.method_25364(), j, true);
            }

            @Override
            public void method_25306(class_11907 input) {
                onPress.accept(this);
            }

            @Override
            protected void method_47399(class_6382 narrationElementOutput) {
                this.method_37021(narrationElementOutput);
            }
        }));
        Button.method_47400(tooltip);
    }

    public void putMapInfo(MapInfo info) {
        // In voting mode a map is listed only if its id is in enabledMaps. In normal mode every
        // map gets a row.
        if (!screen.isVotingScreen() || screen.enabledMaps().contains(info.id())) {
            addRenderable(new ButtonTickBox(this, 0, 0, 250, 30, info.displayName()) {
                @Override
                public MapInfo mapInfo() {
                    return info;
                }
            });
        }
    }

    public void selectAll() {
        if (screen.isVotingScreen()) return;
        for (class_4068 renderable : renderables) {
            if (renderable instanceof ButtonTickBox buttonTickBox) {
                // The contains check keeps ids unique, so calling selectAll twice adds nothing the
                // second time.
                if (!selectedMaps.contains(buttonTickBox.mapInfo().id()))
                    selectedMaps.add(buttonTickBox.mapInfo().id());
            }
        }
    }

    public void deselectAll() {
        if (screen.isVotingScreen()) return;
        for (class_4068 renderable : renderables) {
            if (renderable instanceof ButtonTickBox buttonTickBox) {
                // Relies on each id being stored at most once, because remove drops only the first
                // match.
                selectedMaps.remove(buttonTickBox.mapInfo().id());
            }
        }
    }

    public abstract class ButtonTickBox extends class_4264 implements MapSelectionList.IEntry {
        protected final RenderableVList list;

        /**
         * This is the default icon size and also the horizontal offset that puts the icon and text
         * past the tick box.
         */
        private static final int CHOX = 20;

        public ButtonTickBox(RenderableVList list, int i, int j, int k, int l, class_2561 component) {
            super(i, j, k, l, component);
            this.list = list;
        }

        public abstract MapInfo mapInfo();

        @Override
        public void method_25306(class_11907 input) {
            // A normal press flips membership: an id that is absent gets added, and one that is
            // present gets removed.
            if (!screen.isVotingScreen()) {
                if (!selectedMaps.contains(mapInfo().id()))
                    selectedMaps.add(mapInfo().id());
                else selectedMaps.remove(mapInfo().id());
            } else {
                // A voting press replaces the single choice, so pressing another row moves the
                // choice rather than adding a second one.
                selectedMap.set(mapInfo().id());
            }
        }

        @Override
        protected void method_48579(class_332 guiGraphics, int i, int j, float f) {
            super.method_48579(guiGraphics, i, j, f);
            // The 12x12 tick box sits 6px in and is centred vertically: with a height of 30, its
            // top is at y+15-6 = y+9.
            FactoryGuiGraphics.of(guiGraphics).blitSprite(method_25367() ? LegacySprites.TICKBOX_HOVERED : LegacySprites.TICKBOX, method_46426() + 6, method_46427() + method_25364() / 2 - 6, 12, 12);
            boolean selected = screen.isVotingScreen() ? mapInfo().id().equals(MapList.this.selectedMap.get()) : selectedMaps.contains(mapInfo().id());
            Object accessor = list.accessor;
            // The width and height can be overridden per list through the keys "<list
            // name>.buttonIcon.width" and "<list name>.buttonIcon.height", falling back to 20.
            int iconWidth = ((UIAccessor) accessor).getInteger(((RenderableVListAccessor) list).getName() + ".buttonIcon.width", CHOX);
            int iconHeight = ((UIAccessor) accessor).getInteger(((RenderableVListAccessor) list).getName() + ".buttonIcon.height", CHOX);
            // This centres the icon vertically: a 30px row with a 20px icon gives an offset of
            // (30-20)/2 = 5.
            int iconPos = (this.field_22759 - iconHeight) / 2;
            if (selected)
                FactoryGuiGraphics.of(guiGraphics).blitSprite(LegacySprites.TICK, method_46426() + 6, method_46427() + method_25364() / 2 - 6, 14, 12);
            boolean sd = LegacyOptions.getUIMode().isSD();
            // The icon is drawn at x+20+5, or x+20+2 in SD mode, and the whole texture is scaled
            // to iconWidth by iconHeight.
            FactoryGuiGraphics.of(guiGraphics).blit(IEntry.resourcePack(mapInfo().resourcepack()), (CHOX) + method_46426() + (sd ? 2 : 5), method_46427() + iconPos, iconWidth, iconHeight, iconWidth, iconHeight, iconWidth, iconHeight);
        }

        @Override
        protected void method_49604(class_332 guiGraphics, class_327 font, int i, int j) {
            // The text starts at x+20+35 = x+55. When the applySDFont callback's flag is true, it
            // moves 18px left to x+37.
            int k = (CHOX) + method_46426() + 35;
            int l = method_46426() + method_25368();
            LegacyFontUtil.applySDFont(b -> LegacyRenderUtil.renderScrollingString(guiGraphics, font, method_25369(), k + (b ? -18 : 0), method_46427(), l, method_46427() + method_25364(), j, true));
        }

        @Override
        protected void method_47399(class_6382 narrationElementOutput) {
        }
    }

}
