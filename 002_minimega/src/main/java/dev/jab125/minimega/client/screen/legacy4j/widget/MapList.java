/*
 * Builds a scrolling list of map entries for a screen that implements ISelectMapsScreen, where
 * each entry toggles its map id in that screen's selected-maps list. The constructor keeps the
 * list from getSelectedMaps, so entry presses, selectAll and deselectAll all change that one list
 * object. putMapInfo adds one tick-box entry per MapInfo, and the static addIconButton adds
 * icon-and-label buttons to any RenderableVList.
 */
package dev.jab125.minimega.client.screen.legacy4j.widget;

import dev.jab125.minimega.client.screen.widget.IMapSelectionList;
import dev.jab125.minimega.client.screen.widget.ISelectMapsScreen;
import dev.jab125.minimega.client.screen.widget.MapInfo;
import dev.jab125.minimega.client.screen.widget.MapSelectionList;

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
import wily.legacy.util.ScreenUtil;

public class MapList extends RenderableVList implements IMapSelectionList {
	protected final class_310 minecraft;
	private final ISelectMapsScreen screen;
	/**
	 * Only this one list object is read or changed here, and entries look it up each frame to draw
	 * their tick.
	 */
	private final ArrayList<class_2960> selectedMaps;


	public MapList(UIAccessor accessor, ISelectMapsScreen screen) {
		super(accessor);
		this.screen = screen;
		selectedMaps = screen.getSelectedMaps();
		layoutSpacing(entry -> 0);
		minecraft = class_310.method_1551();
		// Runs last, so that if it ends up in putMapInfo, the entries can already reach screen,
		// selectedMaps and minecraft.
		addDefaultMapInfos(screen.getMinigame());
	}

	public static void addIconButton(RenderableVList list, class_2960 iconSprite, class_2561 message, Consumer<class_4264> onPress) {
		addIconButton(list, iconSprite, message, onPress, null);
	}

	/**
	 * tooltip may be null, because the shorter overload passes null, and method_47400 receives it
	 * either way.
	 */
	public static void addIconButton(RenderableVList list, class_2960 iconSprite, class_2561 message, Consumer<class_4264> onPress, class_7919 tooltip) {
		class_4264 button;
		list.addRenderable(button = new class_4264(0, 0, 270, 30, message) {
			@Override
			protected void method_48579(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
				super.method_48579(guiGraphics, mouseX, mouseY, partialTick);
				// The 20x20 icon sits 5px in from the left, so it ends at x+25 and the label at
				// x+35 leaves a 10px gap.
				FactoryGuiGraphics.of(guiGraphics).blitSprite(iconSprite,method_46426() + 5, method_46427() + 5,20, 20);
			}

			@Override
			protected void method_49604(class_332 guiGraphics, class_327 font, int width, int color) {
				int i = method_46426() + 35;
				int j = method_46426() + method_25368();
				// The label is limited to the span from x+35 to the right edge and scrolls when
				// the text is longer.
				ScreenUtil.renderScrollingString(guiGraphics, font, method_25369(), i, this.method_46427(), j, this.method_46427() + this.method_25364(), color, true);
			}

			@Override
			public void method_25306() {
				onPress.accept(this);
			}

			@Override
			protected void method_47399(class_6382 narrationElementOutput) {
				this.method_37021(narrationElementOutput);
			}
		});
		button.method_47400(tooltip);
	}

	@Override
	public void putMapInfo(MapInfo info) {
		addRenderable(new ButtonTickBox(0,0, 250, 30, info.displayName()) {
			@Override
			public MapInfo mapInfo() {
				return info;
			}
		});
	}

	@Override
	public void selectAll() {
		// Only ButtonTickBox entries count, and the contains check means repeated calls keep each
		// id in the list once.
		for (class_4068 renderable : this.renderables) {
			if (renderable instanceof ButtonTickBox buttonTickBox) {
				if (!selectedMaps.contains(buttonTickBox.mapInfo().id()))
					selectedMaps.add(buttonTickBox.mapInfo().id());
			}
		}
	}

	@Override
	public void deselectAll() {
		for (class_4068 renderable : this.renderables) {
			if (renderable instanceof ButtonTickBox buttonTickBox) {
				selectedMaps.remove(buttonTickBox.mapInfo().id());
			}
		}
	}

	public abstract class ButtonTickBox extends class_4264 implements MapSelectionList.IEntry {
		// horizontal offset reserved for the tick box
		private static final int CHOX = 20;
		public ButtonTickBox(int x, int y, int width, int height, class_2561 component) {
			super(x, y, width, height, component);
		}

		public abstract MapInfo mapInfo();

		/**
		 * Toggles the id: pressing adds it if absent, otherwise removes it.
		 */
		public void method_25306() {
			if (!selectedMaps.contains(mapInfo().id()))
				selectedMaps.add(mapInfo().id());
			else selectedMaps.remove(mapInfo().id());
		}

		@Override
		protected void method_48579(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
			super.method_48579(guiGraphics, mouseX, mouseY, partialTick);
			// The box is 12px tall and centred on height/2, so at height 30 it spans y+9 to y+21;
			// method_25367 picks sprite 1.
			FactoryGuiGraphics.of(guiGraphics).blitSprite(TickBox.SPRITES[method_25367() ? 1 : 0], method_46426() + 6, method_46427() + method_25364() / 2 - 6, 12, 12);
			boolean selected = selectedMaps.contains(mapInfo().id());
			if (selected)
				FactoryGuiGraphics.of(guiGraphics).blitSprite(TickBox.TICK,method_46426() + 6, method_46427() + method_25364() / 2 - 6, 14, 12);
			FactoryGuiGraphics.of(guiGraphics).blit(
					MapSelectionList.IEntry.resourcePack(mapInfo().resourcepack()),
					CHOX + method_46426() + 5, method_46427() + 5, 20.0F, 20.0F, 20, 20, 20, 20
			);
		}

		@Override
		protected void method_49604(class_332 guiGraphics, class_327 font, int width, int color) {
			// 20+35 puts the label at x+55, which is 10px past the pack icon ending at x+45.
			int i = CHOX + method_46426() + 35;
			int j = method_46426() + method_25368();
			ScreenUtil.renderScrollingString(guiGraphics, font, method_25369(), i, this.method_46427(), j, this.method_46427() + this.method_25364(), color, true);
		}

		@Override
		protected void method_47399(class_6382 narrationElementOutput) {

		}
	}
}
