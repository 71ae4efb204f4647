// Stand-in for Minecraft 1.20.1: a boss bar add or remove for the client's boss overlay; plain data.
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.BossEvent;

public class ClientboundBossEventPacket implements Packet<ClientPacketListener> {
    public final UUID id;
    /** The bar to add; null for a remove. */
    public final BossEvent event;

    private ClientboundBossEventPacket(UUID id, BossEvent event) {
        this.id = id;
        this.event = event;
    }

    public static ClientboundBossEventPacket m_178639_(BossEvent event) {
        return new ClientboundBossEventPacket(event.m_18860_(), event);
    }

    public static ClientboundBossEventPacket m_178641_(UUID id) {
        return new ClientboundBossEventPacket(id, null);
    }
}
