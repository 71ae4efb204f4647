// Stand-in for Minecraft 1.20.1: a pressable widget drawn as a box with its centred message.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    protected AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override protected void onClick() { onPress(); }

    /**
     * The game draws the button from its widget texture; this stub records one fill, dark grey
     * when inactive, bluish when hovered or focused, grey otherwise.
     */
    @Override protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_,
                !f_93623_ ? 0xFF303030 : m_198029_() ? 0xFF8080A0 : 0xFF606060);
        m_280139_(graphics, Minecraft.m_91087_().f_91062_, f_93623_ ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    /**
     * The game scrolls a message wider than the button inside its bounds; here the text is always
     * centred and never clipped.
     */
    public void m_280139_(GuiGraphics graphics, Font font, int color) {
        graphics.m_280137_(font, m_6035_().getString(), m_252754_() + f_93618_ / 2, m_252907_() + (f_93619_ - 8) / 2, color);
    }
}
