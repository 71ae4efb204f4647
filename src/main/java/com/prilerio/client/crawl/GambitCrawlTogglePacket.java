package com.prilerio.client.crawl;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries no data; its arrival is the client's request to toggle the crawl.
 */
public record GambitCrawlTogglePacket() {
    public static void encode(GambitCrawlTogglePacket packet, FriendlyByteBuf buf) {
    }

    public static GambitCrawlTogglePacket decode(FriendlyByteBuf buf) {
        return new GambitCrawlTogglePacket();
    }

    public static void handle(GambitCrawlTogglePacket packet, Supplier<NetworkEvent.Context> context) {
        // Toggled on the server's main thread for the player who sent it.
        context.get().enqueueWork(() -> {
            if (context.get().getSender() != null) GambitCrawlSystem.toggle(context.get().getSender());
        });
        context.get().setPacketHandled(true);
    }
}
