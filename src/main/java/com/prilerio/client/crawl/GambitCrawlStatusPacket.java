/*
 * Carries the server's crawl status to the client. encode and decode write and read six fields in
 * one fixed order, and handle queues GambitCrawlClientState.setStatus through the context's
 * enqueueWork.
 */
package com.prilerio.client.crawl;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record GambitCrawlStatusPacket(
        boolean crawling,
        boolean pending,
        boolean available,
        int cooldownTicks,
        int delayTicks,
        boolean blocked
) {
    public static void encode(GambitCrawlStatusPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.crawling);
        buf.writeBoolean(packet.pending);
        buf.writeBoolean(packet.available);
        // The two counts are written with m_130130_ and read back with m_130242_ in the same
        // slots; encode and decode must change together, or every later field is misread.
        buf.m_130130_(packet.cooldownTicks);
        buf.m_130130_(packet.delayTicks);
        buf.writeBoolean(packet.blocked);
    }

    public static GambitCrawlStatusPacket decode(FriendlyByteBuf buf) {
        return new GambitCrawlStatusPacket(
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.m_130242_(),
                buf.m_130242_(),
                buf.readBoolean()
        );
    }

    public static void handle(GambitCrawlStatusPacket packet, Supplier<NetworkEvent.Context> context) {
        // setStatus runs as queued work rather than inline, while the packet is marked handled
        // immediately.
        context.get().enqueueWork(() -> GambitCrawlClientState.setStatus(packet));
        context.get().setPacketHandled(true);
    }
}
