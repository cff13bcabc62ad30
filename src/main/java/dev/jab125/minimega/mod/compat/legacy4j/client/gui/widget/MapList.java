/*
 * Builds a vertical list of map entries for a map-selection screen. Each entry is a tick-box
 * button that either toggles its map id in the selected-maps list taken from the screen or, on a
 * voting screen, stores it as the single chosen map. putMapInfo adds one entry per map, and
 * selectAll and deselectAll change that same list in bulk. A static helper adds plain icon buttons
 * to any RenderableVList.
 */
package dev.jab125.minimega.mod.compat.legacy4j.client.gui.widget;

import dev.jab125.minimega.mod.client.screen.widget.IMapSelectionList;
import dev.jab125.minimega.mod.client.screen.widget.ISelectMapsScreen;
import dev.jab125.minimega.mod.data.MapInfo;
import dev.jab125.minimega.mod.client.screen.widget.MapSelectionList;
import dev.jab125.minimega.mod.client.screen.widget.MapSelectionList.IEntry;
import dev.jab125.minimega.mod.compat.legacy4j.mixin.client.RenderableVListAccessor;
import dev.jab125.minimega.mod.util.Ref;

import java.util.ArrayList;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import wily.factoryapi.base.client.FactoryGuiGraphics;
import wily.factoryapi.base.client.UIAccessor;
import wily.legacy.client.LegacyOptions;
import wily.legacy.client.screen.ListButton;
import wily.legacy.client.screen.RenderableVList;
import wily.legacy.util.LegacySprites;
import wily.legacy.util.client.LegacyFontUtil;
import wily.legacy.util.client.LegacyRenderUtil;

public class MapList extends RenderableVList implements IMapSelectionList {

    protected final Minecraft minecraft;
    private final ISelectMapsScreen screen;
    private final ArrayList<Identifier> selectedMaps;
    private final Ref<Identifier> selectedMap;

    public MapList(UIAccessor accessor, ISelectMapsScreen iSelectMapsScreen) {
        super(accessor);
        this.screen = iSelectMapsScreen;
        this.selectedMaps = iSelectMapsScreen.getSelectedMaps();
        this.selectedMap = iSelectMapsScreen.selectedMap();
        // Zero spacing between entries, so the rows sit flush against each other.
        this.layoutSpacing(entry -> 0);
        this.minecraft = Minecraft.getInstance();
        // Entries for the screen's minigame are added last, once screen and both selection fields
        // are assigned.
        addDefaultMapInfos(iSelectMapsScreen.getMinigame());
    }

    /**
     * Delegates with a null tooltip.
     */
    public static void addIconButton(RenderableVList list, Identifier buttonIcon, Component component, Consumer<AbstractButton> onPress) {
        addIconButton(list, buttonIcon, component, onPress, null);
    }

    @Deprecated(forRemoval = true)
    public static void addIconButton(RenderableVList list, Identifier buttonIcon, Component component, Consumer<AbstractButton> onPress, Tooltip tooltip) {
        AbstractButton button;
        list.addRenderable(button = new ListButton(list, 0, 0, 270, 30, component) {
            @Override
            protected void extractContents(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
                super.extractContents(guiGraphics, mouseX, mouseY, partialTick);
                // A 20 px icon inset 5 px on a 30 px tall button leaves 5 px above and below, so
                // it is vertically centred.
                FactoryGuiGraphics.of(guiGraphics).blitSprite(buttonIcon, this.getX() + 5, this.getY() + 5, 20, 20);
            }

            protected void renderScrollingString(GuiGraphicsExtractor guiGraphics, Font font, int i, int j) {
                // Text starts 35 px in, past the icon's 25 px right edge, and scrolls within the
                // rest of the button width.
                int m = this.getX() + 35;
                int n = this.getX() + this.getWidth();
                LegacyRenderUtil.renderScrollingString(guiGraphics, font, this.getMessage(), m, this.getY(), n, this.getY() + this.getHeight(), j, true);
            }

            public void onPress(InputWithModifiers inputWithModifiers) {
                // Passes the pressed button itself to the callback.
                onPress.accept(this);
            }

            protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
                this.defaultButtonNarrationText(narrationElementOutput);
            }
        });
        button.setTooltip(tooltip);
    }

    public void putMapInfo(MapInfo mapInfo) {
        // On a voting screen, only maps whose id is in enabledMaps get an entry; otherwise every
        // map is added.
        if (screen.isVotingScreen() && !screen.enabledMaps().contains(mapInfo.id()))
            return;
        addRenderable(new ButtonTickBox(this, 0, 0, 250, 30, mapInfo.displayName()) {
            @Override
            public MapInfo mapInfo() {
                return mapInfo;
            }
        });
    }

    public void selectAll() {
        // Bulk selection does nothing while voting, where only the single selectedMap is used.
        if (screen.isVotingScreen()) return;
        for (Renderable c : this.renderables) {
            if (!(c instanceof ButtonTickBox t)) continue;
            // The contains check keeps each id in the list at most once.
            if (selectedMaps.contains(t.mapInfo().id())) continue;
            selectedMaps.add(t.mapInfo().id());
        }
    }

    public void deselectAll() {
        if (screen.isVotingScreen()) return;
        for (Renderable c : this.renderables) {
            if (!(c instanceof ButtonTickBox t)) continue;
            // remove drops one occurrence per id; because adds avoid duplicates, that clears it.
            // Ids with no entry in this list are kept.
            selectedMaps.remove(t.mapInfo().id());
        }
    }


    /**
     * An inner class, so it reads the outer list's screen and selection state. Each instance
     * supplies its own MapInfo.
     */
    public abstract class ButtonTickBox extends ListButton implements MapSelectionList.IEntry {
        protected final RenderableVList list;

        public ButtonTickBox(RenderableVList list, int i, int j, int k, int l, Component component) {
            super(list, i, j, k, l, component);
            this.list = list;
        }

        /**
         * Horizontal space set aside for the tick box before the map icon and text.
         */
        private static final int CHOX = 20;

        public abstract MapInfo mapInfo();

        /**
         * Outside voting, a press toggles membership: present ids are removed, absent ones added.
         * While voting, a press replaces the single choice instead.
         */
        public void onPress(InputWithModifiers inputWithModifiers) {
            if (!screen.isVotingScreen()) {
                if (!selectedMaps.contains(mapInfo().id()))
                    selectedMaps.add(mapInfo().id());
                else
                    selectedMaps.remove(mapInfo().id());
            } else {
                selectedMap.set(mapInfo().id());
            }
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
            super.extractContents(guiGraphics, mouseX, mouseY, partialTick);
            // The 12 px box is centred on the row: for a height of 30 it is drawn at y + 15 - 6 =
            // y + 9.
            FactoryGuiGraphics.of(guiGraphics).blitSprite(isHoveredOrFocused() ? LegacySprites.TICKBOX_HOVERED : LegacySprites.TICKBOX, getX() + 6, getY() + getHeight() / 2 - 6, 12, 12);
            // Voting shows a tick only on the one chosen map; otherwise a tick appears for every
            // id in the list.
            boolean selected = screen.isVotingScreen() ? mapInfo().id().equals(selectedMap.get()) : selectedMaps.contains(mapInfo().id());
            // Icon size comes from the accessor under a key built from the list's name, defaulting
            // to 20 by 20.
            int displayedWidth = list.accessor.getInteger(((RenderableVListAccessor) list).getName() + ".buttonIcon.width", 20);
            int displayedHeight = list.accessor.getInteger(((RenderableVListAccessor) list).getName() + ".buttonIcon.height", 20);
            // Centres the icon vertically: (30 - 20) / 2 = 5.
            int advPos = (this.height - displayedHeight) / 2;
            if (selected)
                FactoryGuiGraphics.of(guiGraphics).blitSprite(LegacySprites.TICK, getX() + 6, getY() + getHeight() / 2 - 6, 14, 12);
            boolean sd = LegacyOptions.getUIMode().isSD();
            // The whole pack icon is scaled to the displayed size, at x + 22 in SD mode or x + 25
            // otherwise.
            FactoryGuiGraphics.of(guiGraphics).blit(IEntry.resourcePack(mapInfo().resourcepack()), CHOX + getX() + (sd ? 2 : 5), getY() + advPos, displayedWidth, displayedHeight, displayedWidth, displayedHeight, displayedWidth, displayedHeight);
        }

        protected void renderScrollingString(GuiGraphicsExtractor guiGraphics, Font font, int i, int j) {
            // Text begins at x + 55. In SD mode the font callback shifts it 18 px left, to x + 37.
            int m = CHOX + this.getX() + 35;
            int n = this.getX() + this.getWidth();
            LegacyFontUtil.applySDFont(sd -> LegacyRenderUtil.renderScrollingString(guiGraphics, font, this.getMessage(), m + (sd ? -18 : 0), this.getY(), n, this.getY() + this.getHeight(), j, true));
        }

        /**
         * Left empty, so entries add no narration of their own.
         */
        protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        }
    }
}
