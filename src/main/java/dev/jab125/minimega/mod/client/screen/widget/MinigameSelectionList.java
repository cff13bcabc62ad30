/*
 * Lists minigames as clickable rows that either join a public game or open the lobby creation
 * screen, depending on the flag passed in. Each row draws the minigame's icon and name, a join or
 * error overlay while hovered, and a coloured progress outline while focused. Whether a row can
 * act comes from client feature flags. A click on the icon area, a double click or a selection key
 * starts the action.
 */
package dev.jab125.minimega.mod.client.screen.widget;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.client.gui.screen.minigame.NewDataScreen;
import dev.jab125.minimega.mod.client.join.Joiner;
import dev.jab125.minimega.mod.util.Minigame;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

public class MinigameSelectionList extends ObjectSelectionList<MinigameSelectionList.Entry> {
	private final boolean join;

	private final Screen screen;

	public MinigameSelectionList(Screen contained, Minecraft client, int width, int height, int y, int lineHeight, boolean join) {
		super(client, width, height,y, lineHeight);
		// Rows are added in this fixed order; join and screen are read only when an entry acts, so
		// assigning them afterwards is enough.
		addEntry(new Entry(this, Minigame.BATTLE));
		addEntry(new Entry(this, Minigame.GLIDE));
		addEntry(new Entry(this, Minigame.FISTFIGHT));
		this.join = join;
		this.screen = contained;
	}

	@Override
	public int getRowWidth() {
		// Rows use a fixed 270px width whatever the list width.
		return 270;
	}

	public class Entry extends ObjectSelectionList.Entry<Entry> {
		private final Minigame<?> minigame;
		private final MinigameSelectionList list;
		private final Minecraft minecraft;

		public Entry(final MinigameSelectionList minigameSelectionList, Minigame<?> minigame) {
			this.minigame = minigame;
			this.list = minigameSelectionList;
			this.minecraft = minigameSelectionList.minecraft;
		}

		@Override
		public Component getNarration() {
			return Component.literal("Selected: " + minigame.getName());
		}

		static final Identifier JOIN_HIGHLIGHTED_SPRITE = Identifier.withDefaultNamespace("world_list/join_highlighted");
		static final Identifier JOIN_SPRITE = Identifier.withDefaultNamespace("world_list/join");
		static final Identifier ERROR_HIGHLIGHTED_SPRITE = Identifier.withDefaultNamespace("world_list/error_highlighted");
		static final Identifier ERROR_SPRITE = Identifier.withDefaultNamespace("world_list/error");
		@Override
		public void extractContent(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, boolean isHovering, float f) {
			final int texSize = 32;
			final int txtSize = 9;
			// The highlighted sprite is used while the mouse is within the first 32px of the
			// content, matching the icon area that mouseClicked accepts; non-interactable rows get
			// the error sprite.
			var sprite = mouseX - getContentX() < texSize ? (!canInteract() ? ERROR_HIGHLIGHTED_SPRITE : JOIN_HIGHLIGHTED_SPRITE) : (!canInteract() ? ERROR_SPRITE : JOIN_SPRITE);

			final var x = getContentX();
			final var y = getContentY();
			guiGraphics.text(minecraft.font, minigame.getName(), x + texSize + 3, y + txtSize + 3, -1);
			Identifier vanilla = Identifier.parse("minimega:textures/gui/sprites/" +minigame.tId() + "/" + minigame.tId() + ".png");
			guiGraphics.blit(RenderPipelines.GUI_TEXTURED, vanilla, x, y, 0, 0.0F, 32, 32, 32, 32);

			if (isHovering) {
				guiGraphics.fill(getContentX(), getContentY(), getContentX() + texSize, getContentY() + texSize, -1601138544);
				guiGraphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, getContentX(), getContentY(), texSize, texSize);
			}

			if (this.isFocused()) {
				// Draw a progress outline around the focused entry
				var lX = x - 2;
				var lY = getContentBottom() + 1;
				var lY2 = getContentY() - 2;
				// Progress is mapped from 0 onto the content width plus 4; with a content width of
				// 266 and progress 0.5 the top and bottom bars are 135px long.
				var lInt = (int) Mth.lerp(minigame.getProgress(),0, getContentWidth() + 4);
				var three = 1;

				// The left edge appears once any progress shows, and the right edge only when the
				// bars reach the full width plus 4.
				if (lInt >= 1) guiGraphics.fill(lX, lY, lX + 1, lY2, minigame.isPlayable() ? 0xFF00FF00 : 0xFFFFFF00);
				if (lInt >= getContentWidth() + 4) guiGraphics.fill(lX + (getContentWidth() + 3), lY, lX + (getContentWidth() + 4), lY2, minigame.isPlayable() ? 0xFF00FF00 : 0xFFFFFF00);

				guiGraphics.fill(lX, lY, lX + lInt, lY + three, minigame.isPlayable() ? 0xFF00FF00 : 0xFFFFFF00);
				guiGraphics.fill(lX, lY2, lX + lInt, lY2 + three, minigame.isPlayable() ? 0xFF00FF00 : 0xFFFFFF00);
			}
		}

		@Override
		public boolean mouseClicked(MouseButtonEvent mouseButtonEvent, boolean doubleClick) {
			// An enabled row acts on a double click or on any click within 32px of the row's left
			// edge; other clicks fall back to plain row selection.
			if (this.canInteract() && (doubleClick || mouseButtonEvent.x() - this.list.getRowLeft() <= 32.0)) {
				return doButtonAction();
			} else {
				return super.mouseClicked(mouseButtonEvent, doubleClick);
			}
		}

		@Override
		public boolean keyPressed(KeyEvent keyEvent) {
			if (keyEvent.isSelection() && canInteract()) {
				return doButtonAction();
			} else {
				return super.keyPressed(keyEvent);
			}
		}

		private boolean doButtonAction() {
			minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
			// Join mode records the chosen minigame before connecting, and create mode opens the
			// lobby screen with the containing screen as its parent.
			Consumer<Entry> consumer = this.list.join ? (e) ->  {
				MinimegaClient.joinPublic(this.minigame);
				Joiner.joinMultiplayerWorld(minecraft);
			} : (e) -> {
			    NewDataScreen.openCreateLobbyScreen(minecraft, MinigameSelectionList.this.screen, minigame, NewDataScreen::new);
			};
			consumer.accept(this);
			return true;
		}

		public boolean canInteract() {
			// BATTLE and TUMBLE need their feature flag, which counts as off when unknown; every
			// other minigame can always be used.
			return this.minigame == Minigame.BATTLE ? MinimegaClient.hasFeatureOrDefault("battle", false) : (this.minigame == Minigame.TUMBLE ? MinimegaClient.hasFeatureOrDefault("tumble", false) : true);
		}
	}

}
