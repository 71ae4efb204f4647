// Stand-in for Minecraft 1.20.1: a titled screen holding widgets; init, render, tick, keys, clicks and close as plain calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_;
    public int f_96543_, f_96544_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) { this.f_96539_ = title; }

    public Component m_96636_() { return f_96539_; }

    public final void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        m_232761_();
    }

    protected void m_232761_() {
        widgets.clear();
        focused = null;
        m_7856_();
    }

    protected void m_7856_() { }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void m_7522_(AbstractWidget widget) {
        if (focused != null) focused.m_93692_(false);
        focused = widget;
        if (widget != null) widget.m_93692_(true);
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : List.copyOf(widgets)) widget.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    public void m_86600_() { }

    public void m_94757_(double mouseX, double mouseY) { }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.m_6375_(mouseX, mouseY, button)) {
                m_7522_(widget);
                return true;
            }
        }
        return false;
    }

    // 256 is Escape (closes), 257 Enter (presses the focused button).
    public boolean m_7933_(int key, int scan, int modifiers) {
        // Escape closes the screen even when m_7043_ returns false; Minecraft closes on Escape
        // only when that method returns true.
        if (key == 256) {
            m_7379_();
            return true;
        }
        // Only Enter presses the focused button here; in Minecraft the button's own key handler
        // also takes Space and keypad Enter.
        if (key == 257 && focused instanceof AbstractButton button && button.f_93623_ && button.f_93624_) {
            button.onPress();
            return true;
        }
        return false;
    }

    public boolean m_7043_() { return true; }

    public void m_7379_() { if (f_96541_ != null) f_96541_.m_91152_(null); }

    public void m_7861_() { }
}
