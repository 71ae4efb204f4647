// Stand-in for Minecraft 1.20.1: a server boss bar and the players who see it; plain state.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.world.BossEvent;
import net.minecraftforge.fml.loading.HostLog;
import net.minecraftforge.network.simple.SimpleChannel;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    // A newly shown bar reaches the connected client as an add packet; other players' are printed.
    public void addPlayer(ServerPlayer player) {
        if (players.add(player)) send(player, ClientboundBossEventPacket.m_178639_(this));
    }

    public void m_6539_(ServerPlayer player) {
        if (players.remove(player)) send(player, ClientboundBossEventPacket.m_178641_(m_18860_()));
    }

    private void send(ServerPlayer player, ClientboundBossEventPacket packet) {
        if (player == SimpleChannel.clientPlayer.get()) Minecraft.m_91087_().f_91065_.m_93090_().m_93711_(packet);
        else HostLog.print("[boss → " + player.m_6302_() + "] " + (packet.event == null ? "remove " : "add ") + name.getString());
    }
}
