// Stand-in for Minecraft 1.20.1: the client's boss bars, kept in arrival order; plain state.
package net.minecraft.client.gui.components;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.world.BossEvent;

public class BossHealthOverlay {
    public final Map<UUID, BossEvent> events = new LinkedHashMap<>();

    public void m_93711_(ClientboundBossEventPacket packet) {
        if (packet.event == null) events.remove(packet.id);
        else events.put(packet.id, packet.event);
    }
}
