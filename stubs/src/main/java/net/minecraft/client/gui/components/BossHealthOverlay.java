// Stand-in for Minecraft 1.20.1: the client's boss bars, kept in arrival order, drawn top down with Forge's per-bar event; plain state.
package net.minecraft.client.gui.components;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.world.BossEvent;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.loading.HostLog;

public class BossHealthOverlay {
    public final Map<UUID, BossEvent> events = new LinkedHashMap<>();

    public void m_93711_(ClientboundBossEventPacket packet) {
        BossEvent old = packet.event == null ? events.remove(packet.id) : events.put(packet.id, packet.event);
        if (packet.event != null) HostLog.print("[boss] add " + packet.event.name().getString());
        else if (old != null) HostLog.print("[boss] remove " + old.name().getString());
    }

    // Bars start at y 12, 19 px apart, within the top third; a cancelled bar is skipped but keeps its place.
    public void m_280652_(GuiGraphics g) {
        Minecraft mc = Minecraft.m_91087_();
        int width = mc.m_91268_().m_85445_(), y = 12;
        for (BossEvent bar : events.values()) {
            var event = new CustomizeGuiOverlayEvent.BossEventProgress(bar, y, 19);
            if (!MinecraftForge.EVENT_BUS.post(event)) {
                g.m_280509_(width / 2 - 91, y, width / 2 - 91 + Math.round(182 * bar.progress()), y + 5, 0xFFFFFFFF);
                g.m_280137_(mc.f_91062_, bar.name().getString(), width / 2, y - 9, 0xFFFFFFFF);
            }
            y += event.getIncrement();
            if (y >= mc.m_91268_().m_85446_() / 3) break;
        }
    }

    public void m_93703_() { events.clear(); }
}
