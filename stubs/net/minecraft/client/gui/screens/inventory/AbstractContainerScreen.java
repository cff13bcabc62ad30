// Stand-in for Minecraft's AbstractContainerScreen: a screen showing a menu's slots in a panel; the inventory key closes it.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    public static final Identifier INVENTORY_LOCATION = Identifier.withDefaultNamespace("textures/gui/container/inventory.png");
    private static final Identifier SLOT_HIGHLIGHT_BACK_SPRITE = Identifier.withDefaultNamespace("container/slot_highlight_back");
    private static final Identifier SLOT_HIGHLIGHT_FRONT_SPRITE = Identifier.withDefaultNamespace("container/slot_highlight_front");
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;
    protected final T menu;
    @Nullable protected Slot hoveredSlot;

    /**
     * This stub ignores the inventory argument, while Minecraft uses it for the inventory label.
     */
    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (super.keyPressed(event)) return true;
        // Only the inventory key is handled after the widgets, while Minecraft also handles the
        // hotbar number keys and the drop key over a slot.
        if (minecraft.options.keyInventory.matches(event)) {
            onClose();
            return true;
        }
        return false;
    }

    public T getMenu() {
        return menu;
    }

    /** The panel, the widgets, then the slots in the panel's place, the one under the mouse highlighted. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        renderBg(graphics, partialTick, mouseX, mouseY);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.pose().pushMatrix();
        graphics.pose().translate(leftPos, topPos);
        hoveredSlot = getHoveredSlot(mouseX, mouseY);
        renderSlotHighlightBack(graphics);
        for (Slot slot : menu.slots) renderSlot(graphics, slot);
        renderSlotHighlightFront(graphics);
        graphics.pose().popMatrix();
    }

    protected abstract void renderBg(GuiGraphicsExtractor graphics, float partialTick, int mouseX, int mouseY);

    private void renderSlotHighlightBack(GuiGraphicsExtractor graphics) {
        if (hoveredSlot != null) graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SLOT_HIGHLIGHT_BACK_SPRITE, hoveredSlot.x - 4, hoveredSlot.y - 4, 24, 24);
    }

    private void renderSlotHighlightFront(GuiGraphicsExtractor graphics) {
        if (hoveredSlot != null) graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SLOT_HIGHLIGHT_FRONT_SPRITE, hoveredSlot.x - 4, hoveredSlot.y - 4, 24, 24);
    }

    private void renderSlot(GuiGraphicsExtractor graphics, Slot slot) {
        int x = slot.x;
        int y = slot.y;
        // Empty slots draw nothing here, while Minecraft draws a slot's placeholder icon when it
        // has one.
        if (slot.hasItem()) {
            graphics.item(slot.getItem(), x, y);
            graphics.itemDecorations(font, slot.getItem(), x, y);
        }
    }

    @Nullable
    private Slot getHoveredSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            // This stub tests every slot, while Minecraft skips slots that are not active.
            if (isHovering(slot, mouseX, mouseY)) return slot;
        }
        return null;
    }

    private boolean isHovering(Slot slot, double mouseX, double mouseY) {
        return isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY);
    }

    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double panelX = mouseX - leftPos;
        double panelY = mouseY - topPos;
        return panelX >= x - 1 && panelX < x + width + 1 && panelY >= y - 1 && panelY < y + height + 1;
    }
}
