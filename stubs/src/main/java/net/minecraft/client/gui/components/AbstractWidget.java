// Stand-in for Minecraft 1.20.1: a screen widget's box, message, active/visible, hover and focus; plain state.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    public int f_93618_, f_93619_;
    public boolean f_93623_ = true, f_93624_ = true;
    private int x, y;
    private Component message;
    private boolean hovered, focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    public int m_252754_() { return x; }

    public int m_252907_() { return y; }

    public int m_5711_() { return f_93618_; }

    public int m_93694_() { return f_93619_; }

    public Component m_6035_() { return message; }

    public void m_93666_(Component message) { this.message = message; }

    public boolean m_93696_() { return focused; }

    public void m_93692_(boolean focused) { this.focused = focused; }

    public boolean m_198029_() { return hovered || focused; }

    // As in the game, an inactive widget is never under the mouse; render's hover ignores active.
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && inside(mouseX, mouseY);
    }

    private boolean inside(double mouseX, double mouseY) {
        return f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        hovered = inside(mouseX, mouseY);
        if (f_93624_) m_87963_(graphics, mouseX, mouseY, partialTick);
    }

    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    // A left click inside an active, visible widget.
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 || !m_5953_(mouseX, mouseY)) return false;
        // The game also plays the button click sound before calling its click handler, and passes
        // the mouse position; this stub only calls onClick.
        onClick();
        return true;
    }

    protected void onClick() { }
}
