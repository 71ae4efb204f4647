// Stand-in for Minecraft 1.20.1: a screen over a container menu, centred by its image size; draws slot items and finds the hovered slot.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T f_97732_;
    protected int f_97726_ = 176, f_97727_ = 166;
    protected int f_97735_, f_97736_;
    private Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
    }

    public T m_6262_() { return f_97732_; }

    public Slot getSlotUnderMouse() { return hoveredSlot; }

    @Override protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        hoveredSlot = null;
        for (Slot slot : f_97732_.slots) {
            int x = f_97735_ + slot.x, y = f_97736_ + slot.y;
            if (slot.m_6657_()) graphics.m_280480_(slot.m_7993_(), x, y);
            if (mouseX >= x - 1 && mouseX < x + 17 && mouseY >= y - 1 && mouseY < y + 17) hoveredSlot = slot;
        }
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        m_280003_(graphics, mouseX, mouseY);
        graphics.m_280168_().m_85849_();
        // The hovered slot's tooltip is drawn here, inside render; in Minecraft the subclass's
        // render draws it.
        if (hoveredSlot != null && hoveredSlot.m_6657_()) graphics.m_280153_(f_96547_, hoveredSlot.m_7993_(), mouseX, mouseY);
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Only the title is drawn; Minecraft's labels also show the player inventory title.
        graphics.m_280056_(f_96547_, f_96539_.getString(), 8, 6, 0xFF404040, false);
    }

    /**
     * m_181908_ runs every tick here without checking the player; Minecraft closes the container
     * instead when the player is dead or removed.
     */
    @Override public void m_86600_() { m_181908_(); }

    protected void m_181908_() { }

    // Closing hands the menu back on the player side before the screen goes.
    @Override public void m_7379_() {
        if (f_96541_ != null && f_96541_.f_91074_ != null) f_96541_.f_91074_.m_6915_();
        super.m_7379_();
    }
}
