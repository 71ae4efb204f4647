// Stand-in for Minecraft 1.20.1: the in-game HUD's boss bars, title, subtitle and action bar; plain state.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.network.chat.Component;

public class Gui {
    private final BossHealthOverlay bossOverlay = new BossHealthOverlay();
    public Component title;
    public Component subtitle;
    public Component overlayMessage;
    public int titleFadeIn = 10;
    public int titleStay = 70;
    public int titleFadeOut = 20;
    /** Ticks the current title stays on screen: fade in, stay and fade out. */
    public int titleTime;

    public BossHealthOverlay m_93090_() { return bossOverlay; }

    public void m_168684_(int fadeIn, int stay, int fadeOut) {
        titleFadeIn = fadeIn;
        titleStay = stay;
        titleFadeOut = fadeOut;
    }

    public void m_168714_(Component title) {
        this.title = title;
        titleTime = titleFadeIn + titleStay + titleFadeOut;
    }

    public void m_168711_(Component subtitle) { this.subtitle = subtitle; }

    public void m_93063_(Component message, boolean animate) { overlayMessage = message; }
}
