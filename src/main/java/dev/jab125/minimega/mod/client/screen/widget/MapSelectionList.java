/*
 * Shows a scrolling list of maps, each row with a checkbox, a pack icon and a name, for picking
 * which maps a minigame uses or for voting on one. The list reads its mode and its selection state
 * from the parent screen. Outside voting it adds and removes ids in the parent's selected-map
 * list. In voting mode the checkboxes act as a single choice stored in a shared reference. The
 * nested icon helpers load pack icons once, cache them in a static map keyed by string, and fall
 * back to the default unknown-pack icon when loading fails.
 */
package dev.jab125.minimega.mod.client.screen.widget;

import com.google.common.collect.Maps;
import com.google.common.hash.Hashing;
import com.mojang.blaze3d.platform.NativeImage;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.client.gui.screen.minigame.SelectMapsScreen;
import dev.jab125.minimega.mod.client.mixin.CheckboxAccessor;
import dev.jab125.minimega.mod.data.MapInfo;
import dev.jab125.minimega.mod.util.Ref;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

public class MapSelectionList extends ObjectSelectionList<MapSelectionList.Entry> implements IMapSelectionList {

	private final ISelectMapsScreen parent;
	private final ArrayList<Identifier> selectedMaps;
	private final Ref<Identifier> selectedMap;

	public MapSelectionList(ISelectMapsScreen screen, Minecraft client, int width, int height, int y, int lineHeight) {
		super(client, width, height,y, lineHeight);
		this.parent = screen;
		// The list object returned by the parent is kept and changed in place, so every checkbox
		// change made here goes to that object.
		this.selectedMaps = parent.getSelectedMaps();
		this.selectedMap = parent.selectedMap();
		// Runs only after parent, selectedMaps and selectedMap are assigned, because each Entry
		// constructor reads all three to set its initial tick.
		addDefaultMapInfos(parent.getMinigame());
	}

	@Override
	public void setSelected(@Nullable Entry selected) {
		super.setSelected(selected);
		// Only a SelectMapsScreen parent is told about the selection change; other
		// ISelectMapsScreen parents get only the base behaviour.
		if (parent instanceof SelectMapsScreen scr) scr.mapSelected();
	}

	@Override
	public int getRowWidth() {
		// Rows fill the whole list width except the scrollbar; if scrollbarWidth() is 6 and the
		// list is 200 wide, each row is 194 wide and, by scrollBarX, the scrollbar starts at x +
		// 194.
		return this.width - scrollbarWidth();
	}

	@Override
	public int getRowLeft() {
		return this.getX();
	}

	@Override
	protected int scrollBarX() {
		return this.getRowRight();
	}

	public void putMapInfo(MapInfo mapInfo) {
		// When voting, only maps the parent lists as enabled get a row; otherwise every map passed
		// in is shown.
		if (!parent.isVotingScreen() || parent.enabledMaps().contains(mapInfo.id())) {
			addEntry(new Entry(parent, mapInfo));
		}
	}

	public void selectAll() {
		// Voting has a single choice, so bulk selection is ignored there.
		if (parent.isVotingScreen()) return;
		for (Entry child : this.children()) {
			// The contains check keeps each id in the list at most once, which lets deselectAll's
			// single remove clear it fully.
			if (!selectedMaps.contains(child.info.id()))
				selectedMaps.add(child.info.id());
			((CheckboxAccessor)child.checkbox).setSelected(selectedMaps.contains(child.info.id()));
		}
	}

	public void deselectAll() {
		if (parent.isVotingScreen()) return;
		for (Entry child : this.children()) {
			selectedMaps.remove(child.info.id());
			((CheckboxAccessor)child.checkbox).setSelected(selectedMaps.contains(child.info.id()));
		}
	}

	public  class Entry extends ObjectSelectionList.Entry<Entry> implements AutoCloseable, IEntry {
		private final MapInfo info;
		private final ISelectMapsScreen mapSelectionList;
		private final Minecraft minecraft;
		private final Checkbox checkbox;
		public Entry(final ISelectMapsScreen mapSelectionList, MapInfo info) {
			this.info = info;
			this.mapSelectionList = mapSelectionList;
			this.minecraft = mapSelectionList.getMinecraftClient();
			// Voting rows start ticked only when this map is the current vote; otherwise the tick
			// mirrors membership in selectedMaps.
			this.checkbox = Checkbox.builder(Component.empty(), minecraft.font).selected(parent.isVotingScreen() ? info.id().equals(MapSelectionList.this.selectedMap.get()) : selectedMaps.contains(info.id())).onValueChange((checkboxWidget, selected) -> {
				if (!MapSelectionList.this.parent.isVotingScreen()) {
					if (selected) {
						if (!selectedMaps.contains(info.id())) selectedMaps.add(info.id());
					} else {
						selectedMaps.remove(info.id());
					}
				} else {
					// When voting, the checkbox acts like a radio button and cannot be unticked
					if (selected) MapSelectionList.this.selectedMap.set(info.id());
					else {
						// Clicking a ticked box in voting mode still records this map and forces
						// the box back on, so the vote can move but never become empty.
						MapSelectionList.this.selectedMap.set(info.id());
						((CheckboxAccessor) checkboxWidget).setSelected(true);
					}
				}
			}).build();
		}

		@Override
		public void close() {

		}

		@Override
		public Component getNarration() {
			return Component.literal("Selected: " + info.description());
		}



		private final boolean has = false;

		@Override
		public void extractContent(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, boolean isHovering, float f) {
			final int texSize = 32;
			final int txtSize = 9;
			int checkboxWidth = checkbox.getWidth();


			final var x = getContentX();
			final var y = getContentY();
			// Layout left to right: checkbox, 3px gap, 32px icon, 3px gap, name; with a 20px
			// checkbox the icon sits at x + 23 and the text at x + 58, y + 12.
			guiGraphics.text(minecraft.font, info.displayName(), x + checkboxWidth + 3 + texSize + 3, y + txtSize + 3, -1);
			Identifier vanilla =
				IEntry.resourcePack(info.resourcepack());
			guiGraphics.blit(RenderPipelines.GUI_TEXTURED, vanilla, x + checkboxWidth + 3, y, 0, 0.0F, 32, 32, 32, 32);
			// The checkbox is centred on the full row height, not the content area, so it lines up
			// with the middle of the icon.
			this.checkbox.setPosition(x, this.getY() + this.getHeight() / 2 - this.checkbox.getHeight() / 2);
			this.checkbox.extractRenderState(guiGraphics, mouseX, mouseY, f);
			// Re-syncing every frame unticks this row once another row takes the vote, which keeps
			// at most one box ticked.
			if (parent.isVotingScreen()) ((CheckboxAccessor) checkbox).setSelected(info.id().equals(selectedMap.get()));
		}

		@Override
		public boolean mouseClicked(MouseButtonEvent mouseButtonEvent, boolean doubleClick) {
			// The checkbox gets each event first, and the normal row handling such as selecting
			// the row runs only if the checkbox leaves it unhandled.
			return checkbox.mouseClicked(mouseButtonEvent, doubleClick) || super.mouseClicked(mouseButtonEvent, doubleClick);
		}

		@Override
		public boolean mouseReleased(MouseButtonEvent mouseButtonEvent) {
			return checkbox.mouseReleased(mouseButtonEvent) || super.mouseReleased(mouseButtonEvent);
		}

		@Override
		public boolean mouseDragged(MouseButtonEvent mouseButtonEvent, double d, double e) {
			return checkbox.mouseDragged(mouseButtonEvent, d, e) || super.mouseDragged(mouseButtonEvent, d, e);
		}

		@Override
		public void mouseMoved(double mouseX, double mouseY) {
			checkbox.mouseMoved(mouseX, mouseY);
			super.mouseMoved(mouseX, mouseY);
		}

		@Override
		public boolean keyPressed(KeyEvent keyEvent) {
			return checkbox.keyPressed(keyEvent) || super.keyPressed(keyEvent);
		}

		@Override
		public boolean keyReleased(KeyEvent keyEvent) {
			return checkbox.keyReleased(keyEvent) || super.keyReleased(keyEvent);
		}

		public MapInfo getMapInfo() {
			return info;
		}
	}

	public interface IEntry {
		Identifier DEFAULT_ICON = Identifier.withDefaultNamespace("textures/misc/unknown_pack.png");
		/**
		 * One cache serves vanilla pack ids and internal resource keys alike, and it also keeps
		 * DEFAULT_ICON results, so a failed load is not retried.
		 */
		Map<String, Identifier> packIcons = Maps.newHashMap();
		private static Identifier loadPackIcon(TextureManager textureManager, Pack pack) {
			try {
				Identifier result;
				try (PackResources ignored = pack.open()) {
					IoSupplier<InputStream> ioSupplier = ignored.getRootResource(new String[]{"pack.png"});
					if (ioSupplier == null) {
						return DEFAULT_ICON;
					}

					String s = pack.getId();
					// The SHA-1 of the raw id is added after the sanitized name, so two ids that
					// sanitize to the same path still get separate texture ids.
					Identifier resourcelocation = Identifier.withDefaultNamespace("pack/" + Util.sanitizeName(s, Identifier::validPathChar) + "/" + String.valueOf(Hashing.sha1().hashUnencodedChars(s)) + "/icon");

					try (InputStream inputstream = ioSupplier.get()) {
						NativeImage nativeimage = NativeImage.read(inputstream);
						// The decoded image is registered as a dynamic texture under the new id,
						// so later blits can draw it by identifier.
						textureManager.register(resourcelocation, new DynamicTexture(resourcelocation::toString, nativeimage));
						result = resourcelocation;
					}

				}
				return result;

			} catch (Exception exception) {
				// Any failure, such as an unreadable image or a failed pack open, is logged and
				// gives the default icon rather than breaking the row.
				Minimega.LOGGER.warn("Failed to load icon from pack {}", pack.getId(), exception);
				return DEFAULT_ICON;
			}

		}

		static Identifier getPackIcon(Pack pack) {
			// The loader runs only for the first request per pack id; later rows reuse the stored
			// identifier.
			return packIcons.computeIfAbsent(pack.getId(), (k) -> {
				Minecraft minecraft = getTheClient();
				return loadPackIcon(minecraft.getTextureManager(), pack);
			});
		}

		static Identifier getInternalPackIcon(String key) {
			return packIcons.computeIfAbsent(key, (k) -> {
				Minecraft minecraft = getTheClient();
				return getInternalIcon(minecraft.getTextureManager(), key);
			});
		}

		static Minecraft getTheClient() {
			return Minecraft.getInstance();
		}

		Map<String, Identifier> internalPackIcons = Maps.newHashMap();

		private static Identifier getInternalIcon(TextureManager textureManager, String id) {
			// Reject ids that could escape the bundled resource root
			if (id.contains("..")) throw new RuntimeException("no");
			if (id.startsWith("/")) throw new RuntimeException("no");
			try {
				Identifier result;
				// The id is used as a classpath prefix with "pack.png" appended directly, so an id
				// such as "maps/foo/" resolves to "/maps/foo/pack.png".
				try (InputStream stream = MapSelectionList.class.getResourceAsStream("/" + id + "pack.png")) {
					IoSupplier<InputStream> ioSupplier = () -> stream;
					if (ioSupplier == null) {
						return DEFAULT_ICON;
					}

					String s = id;
					Identifier resourcelocation = Identifier.withDefaultNamespace("pack/" + Util.sanitizeName(s, Identifier::validPathChar) + "/" + String.valueOf(Hashing.sha1().hashUnencodedChars(s)) + "/icon");

					try (InputStream inputstream = ioSupplier.get()) {
						NativeImage nativeimage = NativeImage.read(inputstream);
						textureManager.register(resourcelocation, new DynamicTexture(resourcelocation::toString, nativeimage));
						result = resourcelocation;
					}

				}
				return result;

			} catch (Exception exception) {
				Minimega.LOGGER.warn("Failed to load internal icon {}", id, exception);
				return DEFAULT_ICON;
			}

		}

		static Identifier resourcePack(String resourcepack) {
			// Only the exact string "vanilla" goes through the client's pack repository; any other
			// value is treated as a bundled classpath prefix.
			return "vanilla".equals(resourcepack) ? getPackIcon(getTheClient().getResourcePackRepository().getPack(resourcepack)) : getInternalPackIcon(resourcepack);
		}
	}
}
