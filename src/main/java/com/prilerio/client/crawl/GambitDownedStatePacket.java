/*
 * Carries one player's downed flag and team bits from the server to clients, where handle applies
 * both to GambitDownedClientState.
 */
package com.prilerio.client.crawl;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> clients: a player's downed state and team mask.
 */
public record GambitDownedStatePacket(UUID playerId, boolean downed, int teamMask) {
    public static void encode(GambitDownedStatePacket packet, FriendlyByteBuf buf) {
        // Writes the id, then the flag, then teamMask as one byte, so only its low 8 bits travel.
        // decode must read in the same order.
        buf.m_130077_(packet.playerId); buf.writeBoolean(packet.downed); buf.writeByte(packet.teamMask);
    }
    public static GambitDownedStatePacket decode(FriendlyByteBuf buf) {
        // readUnsignedByte yields 0 to 255, and updateTeam then keeps only the low three bits.
        return new GambitDownedStatePacket(buf.m_130259_(), buf.readBoolean(), buf.readUnsignedByte());
    }
    public static void handle(GambitDownedStatePacket packet, Supplier<NetworkEvent.Context> context) {
        // enqueueWork defers both updates to the client main thread, so the two maps change
        // together there rather than on the network thread.
        context.get().enqueueWork(() -> { GambitDownedClientState.update(packet.playerId, packet.downed); GambitDownedClientState.updateTeam(packet.playerId, packet.teamMask); });
        context.get().setPacketHandled(true);
    }
}
