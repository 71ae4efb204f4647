/*
 * Serializes a UI snapshot: header fields first, then a row count, then each row's nine fields in
 * record order, with decode reading back in exactly that sequence. On the client, handle passes
 * the decoded values to GambitUiClientState.setSnapshot on the main thread, which applies defaults
 * and clamps the elapsed time.
 */
package com.prilerio.client.bridge;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Per-player UI rows snapshot for the client UI bridge. */
public record PlayerUiSnapshotPacket(String spaceId, int modeId, String mapName, String modeName, int elapsedSeconds,
                                     List<PlayerUiRowPacket.Row> rows) {
    public static void encode(PlayerUiSnapshotPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.spaceId);
        buf.m_130130_(packet.modeId);
        buf.m_130070_(packet.mapName);
        buf.m_130070_(packet.modeName);
        buf.m_130130_(packet.elapsedSeconds);
        // The count precedes the rows so decode knows how many to read; adding a Row field needs
        // the same change in this loop, in decode and in the Row constructor order.
        buf.m_130130_(packet.rows.size());
        for (PlayerUiRowPacket.Row row : packet.rows) {
            buf.m_130070_(row.name());
            buf.m_130070_(row.team());
            buf.m_130130_(row.kills());
            buf.m_130130_(row.deaths());
            buf.m_130130_(row.damage());
            buf.m_130130_(row.assists());
            buf.m_130130_(row.revives());
            buf.m_130130_(row.downs());
            buf.m_130070_(row.kit());
        }
    }

    public static PlayerUiSnapshotPacket decode(FriendlyByteBuf buf) {
        String spaceId = buf.m_130277_();
        // Each int is read with m_130242_ to match the m_130130_ writes in encode; a mismatched
        // int encoding would shift every later field.
        int modeId = buf.m_130242_();
        String mapName = buf.m_130277_();
        String modeName = buf.m_130277_();
        int elapsedSeconds = buf.m_130242_();
        int size = buf.m_130242_();
        List<PlayerUiRowPacket.Row> rows = new ArrayList<>(size);
        // Constructor arguments evaluate left to right, so the nine reads follow the row order
        // written by encode.
        for (int i = 0; i < size; i++) rows.add(new PlayerUiRowPacket.Row(buf.m_130277_(), buf.m_130277_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130277_()));
        return new PlayerUiSnapshotPacket(spaceId, modeId, mapName, modeName, elapsedSeconds, rows);
    }

    public static void handle(PlayerUiSnapshotPacket packet, Supplier<NetworkEvent.Context> context) {
        // Queued so setSnapshot runs on the main thread.
        context.get().enqueueWork(() -> GambitUiClientState.setSnapshot(packet.spaceId, packet.modeId, packet.mapName, packet.modeName, packet.elapsedSeconds, packet.rows));
        context.get().setPacketHandled(true);
    }
}
