// Stand-in for Minecraft 1.20.1: the in-game HUD's boss bars, title, subtitle, action bar and sidebar; plain state, each change printed.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.loading.HostLog;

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

    private static void print(String kind, String text) {
        var player = Minecraft.m_91087_().f_91074_;
        HostLog.print("[" + kind + " → " + (player == null ? "client" : player.m_6302_()) + "] " + text);
    }

    public void m_168684_(int fadeIn, int stay, int fadeOut) {
        titleFadeIn = fadeIn;
        titleStay = stay;
        titleFadeOut = fadeOut;
        print("times", fadeIn + " " + stay + " " + fadeOut);
    }

    public void m_168714_(Component title) {
        this.title = title;
        titleTime = titleFadeIn + titleStay + titleFadeOut;
        print("title", title.getString());
    }

    public void m_168711_(Component subtitle) {
        this.subtitle = subtitle;
        print("subtitle", subtitle.getString());
    }

    public void m_93063_(Component message, boolean animate) {
        overlayMessage = message;
        print("actionbar", message.getString());
    }

    // One client tick: the title counts down and then goes with its subtitle.
    public void m_193832_(boolean paused) {
        if (titleTime > 0 && --titleTime == 0) title = subtitle = null;
    }

    // Draws one vanilla overlay by its id path; the ones this host has content for.
    public void draw(String overlay, GuiGraphics g) {
        Minecraft mc = Minecraft.m_91087_();
        int width = mc.m_91268_().m_85445_(), height = mc.m_91268_().m_85446_();
        if (overlay.equals("boss_event_progress")) bossOverlay.m_280652_(g);
        if (overlay.equals("title_text") && title != null) {
            g.m_280137_(mc.f_91062_, title.getString(), width / 2, height / 2 - 20, 0xFFFFFFFF);
            if (subtitle != null) g.m_280137_(mc.f_91062_, subtitle.getString(), width / 2, height / 2 + 5, 0xFFFFFFFF);
        }
    }
}
