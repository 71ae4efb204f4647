/*
 * Carries one kill feed entry of five strings from server to client; encode and decode use the
 * same field order, and handle passes the entry to GambitUiClientState.addKill on the main thread.
 */
package com.prilerio.client.bridge;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record KillFeedPacket(String killerTeam, String killer, String victimTeam, String victim, String weapon) {
    public static void encode(KillFeedPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.killerTeam);
        buf.m_130070_(packet.killer);
        buf.m_130070_(packet.victimTeam);
        buf.m_130070_(packet.victim);
        buf.m_130070_(packet.weapon);
    }

    public static KillFeedPacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the five reads fill the fields in
        // the order encode wrote them.
        return new KillFeedPacket(buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.m_130277_());
    }

    public static void handle(KillFeedPacket packet, Supplier<NetworkEvent.Context> context) {
        // Queued so the state update runs on the main thread rather than the network thread.
        context.get().enqueueWork(() -> GambitUiClientState.addKill(packet));
        context.get().setPacketHandled(true);
    }
}
