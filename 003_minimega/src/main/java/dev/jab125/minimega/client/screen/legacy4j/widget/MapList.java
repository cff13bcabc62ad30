/*
 * Builds a vertical list of map rows, plus a static helper that adds plain icon buttons to any
 * RenderableVList. Rows are ButtonTickBox widgets created through putMapInfo. Pressing a row
 * either toggles the map's id in the screen's selected-maps list or, in voting mode, stores the id
 * as the one selected map. Rows keep no tick state of their own: each frame the tick is recomputed
 * from that list or reference, so selectAll and deselectAll only have to edit the list. In voting
 * mode both bulk methods do nothing, and only enabled maps get rows.
 */
package dev.jab125.minimega.client.screen.legacy4j.widget;

import dev.jab125.minimega.client.screen.widget.IMapSelectionList;
import dev.jab125.minimega.client.screen.widget.ISelectMapsScreen;
import dev.jab125.minimega.client.screen.widget.MapInfo;
import dev.jab125.minimega.client.screen.widget.MapSelectionList;
import dev.jab125.minimega.util.Ref;

import java.util.ArrayList;
import java.util.function.Consumer;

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
import wily.legacy.client.screen.RenderableVList;
import wily.legacy.client.screen.TickBox;
import wily.legacy.util.client.LegacyRenderUtil;

public class MapList extends RenderableVList implements IMapSelectionList {
    protected final class_310 minecraft;
    private final ISelectMapsScreen screen;
    /**
     * Ids of the chosen maps, used outside voting mode. Ids are added only when absent, so these
     * methods never put an id in twice.
     */
    private final ArrayList<class_2960> selectedMaps;
    /**
     * The single map id picked in voting mode. Rows compare their own id against it when drawing.
     */
    private final Ref<class_2960> selectedMap;

    public MapList(UIAccessor accessor, ISelectMapsScreen screen) {
        super(accessor);
        this.screen = screen;
        this.selectedMaps = screen.getSelectedMaps();
        this.selectedMap = screen.selectedMap();
        // No gap between rows, so each row's own 30-pixel height sets the spacing.
        layoutSpacing(l -> 0);
        this.minecraft = class_310.method_1551();
        // Runs after the screen-derived fields are assigned, because rows made through putMapInfo
        // read the screen and the selection state.
        addDefaultMapInfos(screen.getMinigame());
    }


    /**
     * Same as the five-argument form, with a null tooltip.
     */
    public static void addIconButton(RenderableVList list, class_2960 iconSprite, class_2561 message, Consumer<class_4264> onPress) {
        addIconButton(list, iconSprite, message, onPress, null);
    }

    /**
     * Adds a 270x30 row with a 20x20 sprite at offset (5,5). method_25306 passes the widget itself
     * to onPress, so the caller can tell which button fired.
     */
    public static void addIconButton(RenderableVList list, class_2960 iconSprite, class_2561 message, Consumer<class_4264> onPress, class_7919 tooltip) {
        class_4264 button;
        list.addRenderable(button = new class_4264(0, 0, 270, 30, message) {
            @Override
            protected void method_48579(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
                super.method_48579(guiGraphics, mouseX, mouseY, partialTick);
                FactoryGuiGraphics.of(guiGraphics).blitSprite(iconSprite, method_46426() + 5, method_46427() + 5, 20, 20);
            }

            protected void method_49604(class_332 guiGraphics, class_327 font, int width, int color) {
                int k = this.method_46426() + 35;
                int l = this.method_46426() + this.method_25368();
                // The label is confined to the span from k to l, to the right of the icon. With
                // x=10 and width 270, it runs from x=45 to x=280 and scrolls if it is longer.
                LegacyRenderUtil.renderScrollingString(guiGraphics, font, this.method_25369(), k, this.method_46427(), l, this.method_46427() + this.method_25364(), color, true);
            }

            @Override
            public void method_25306() {
                onPress.accept(this);
            }

            protected void method_47399(class_6382 narrationElementOutput) {
                this.method_37021(narrationElementOutput);
            }
        });
        button.method_47400(tooltip);
    }

    @Override
    public void putMapInfo(MapInfo info) {
        // Outside voting mode every map gets a row; in voting mode only ids listed by enabledMaps
        // do.
        if (!screen.isVotingScreen() || screen.enabledMaps().contains(info.id()))
            addRenderable(new ButtonTickBox(0, 0, 250, 30, info.displayName()) {
                @Override
                public MapInfo mapInfo() {
                    return info;
                }
            });
    }

    @Override
    public void selectAll() {
        // Voting picks one map, so bulk selection is skipped there.
        if (screen.isVotingScreen()) return;
        // Only ButtonTickBox rows count; icon buttons in the same list are passed over.
        for (class_4068 renderable : renderables) {
            if (renderable instanceof ButtonTickBox buttonTickBox)
                if (!selectedMaps.contains(buttonTickBox.mapInfo().id()))
                    selectedMaps.add(buttonTickBox.mapInfo().id());
        }
    }

    @Override
    public void deselectAll() {
        if (screen.isVotingScreen()) return;
        for (class_4068 renderable : renderables) {
            if (renderable instanceof ButtonTickBox buttonTickBox)
                selectedMaps.remove(buttonTickBox.mapInfo().id());
        }
    }

    /**
     * A map row that records its choice in the outer list's state rather than in itself, so the
     * drawn tick always follows selectedMaps or selectedMap.
     */
    public abstract class ButtonTickBox extends class_4264 implements MapSelectionList.IEntry {

        /**
         * Horizontal shift that makes room for the tick box at the row's left edge, ahead of the
         * pack icon and label.
         */
        private static final int CHOX = 20;

        public ButtonTickBox(int x, int y, int width, int height, class_2561 component) {
            super(x, y, width, height, component);
        }

        public abstract MapInfo mapInfo();

        @Override
        public void method_25306() {
            // Outside voting mode a press flips whether the id is in selectedMaps. In voting mode
            // it replaces the single selected map, so pressing the current choice leaves it
            // chosen.
            if (!screen.isVotingScreen()) {
                if (!selectedMaps.contains(mapInfo().id())) selectedMaps.add(mapInfo().id());
                else selectedMaps.remove(mapInfo().id());
            } else {
                selectedMap.set(mapInfo().id());
            }
        }

        @Override
        protected void method_48579(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
            super.method_48579(guiGraphics, mouseX, mouseY, partialTick);
            // The box sprite is index 1 while method_25367 is true, otherwise 0. With height 30,
            // the 12-pixel box sits at y+9, centred vertically.
            FactoryGuiGraphics.of(guiGraphics).blitSprite(TickBox.SPRITES[method_25367() ? 1 : 0], this.method_46426() + 6, this.method_46427() + this.method_25364() / 2 - 6, 12, 12);
            // The tick is derived each frame: equality with selectedMap in voting mode, membership
            // in selectedMaps otherwise.
            boolean selected = screen.isVotingScreen() ? (mapInfo().id().equals(selectedMap.get())) : (selectedMaps.contains(mapInfo().id()));
            if (selected) {
                FactoryGuiGraphics.of(guiGraphics).blitSprite(TickBox.TICK, this.method_46426() + 6, this.method_46427() + this.method_25364() / 2 - 6, 14, 12);
            }
            // Pack icon drawn 20x20 at x+25, just right of the tick box, which spans x+6 to x+18.
            FactoryGuiGraphics.of(guiGraphics).blit(MapSelectionList.IEntry.resourcePack(mapInfo().resourcepack()), CHOX + this.method_46426() + 5, this.method_46427() + 5, 20.0F, 20.0F, 20, 20, 20, 20);
        }

        protected void method_49604(class_332 guiGraphics, class_327 font, int width, int color) {
            // The label starts at x+55, past the box and icon, and runs to the row's right edge.
            int k = CHOX + this.method_46426() + 35;
            int l = this.method_46426() + this.method_25368();
            LegacyRenderUtil.renderScrollingString(guiGraphics, font, this.method_25369(), k, this.method_46427(), l, this.method_46427() + this.method_25364(), color, true);
        }

        @Override
        protected void method_47399(class_6382 narrationElementOutput) {}
    }
}
