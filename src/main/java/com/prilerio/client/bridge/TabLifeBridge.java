/*
 * Sends each viewer a map from player name to alive or dead state, built on the server from the UI
 * rows and the players' tags, and stores it on the client in TabLifeState. send filters the rows,
 * classifies each matching online player and posts a Snapshot; the client decodes it with a
 * bounded count and hands it to TabLifeState.accept on the main thread.
 */
package com.prilerio.client.bridge;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class TabLifeBridge {
    public static boolean compatible(String version) {
        // Accepts a peer that lacks the channel or reports version "1".
        return NetworkRegistry.acceptMissingOr(given -> "1".equals(given)).test(version);
    }

    /**
     * The channel lives in a nested holder class, so the JVM creates it only when Network is first
     * used by registerPackets or send.
     */
    private static final class Network {
        private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("gambitclient", "tab_life"),
                () -> "1", TabLifeBridge::compatible, TabLifeBridge::compatible);
    }

    public static void registerPackets() {
        Network.CHANNEL.registerMessage(0, Snapshot.class, Snapshot::encode, Snapshot::decode, Snapshot::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void send(ServerPlayer viewer, String space, List<PlayerUiRowPacket.Row> rows) {
        // Viewers whose connection lacks this channel get nothing, and no row lookups are done for
        // them.
        if (!Network.CHANNEL.isRemotePresent(viewer.f_8906_.f_9742_)) return;
        // LinkedHashMap keeps row order on the wire; a name appearing in two rows keeps its last
        // state.
        Map<String, TabLifeState.Life> states = new LinkedHashMap<>();
        for (PlayerUiRowPacket.Row row : rows) {
            // Only rows whose team is exactly "Red" or "Blue" are reported; other teams, and names
            // with no matching online player, are left out and read as UNKNOWN on the client.
            if (!row.team().equals("Red") && !row.team().equals("Blue")) continue;
            ServerPlayer subject = viewer.m_20194_().m_6846_().m_11255_(row.name());
            if (subject == null) continue;
            // Any of the three tags checked below counts as a pending death, so a player still
            // alive in the world is reported DEAD while that death is being handled.
            var tags = subject.m_19880_();
            states.put(row.name(), TabLifeState.classify(
                    subject.m_6084_(), subject.m_5833_(),
                    tags.contains("gun_dead") || tags.contains("gun_just_died")
                            || tags.contains("gun_spec_tp_pending")));
        }
        Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer), new Snapshot(space, states));
    }

    public record Snapshot(String space, Map<String, TabLifeState.Life> players) {
        public static void encode(Snapshot packet, FriendlyByteBuf buffer) {
            // Space is written with a 96-character limit and each name with a 16-character limit,
            // the same limits decode reads with.
            buffer.m_130072_(packet.space, 96);
            buffer.m_130130_(packet.players.size());
            packet.players.forEach((name, life) -> { buffer.m_130072_(name, 16); buffer.m_130068_(life); });
        }

        public static Snapshot decode(FriendlyByteBuf buffer) {
            String space = buffer.m_130136_(96);
            int count = buffer.m_130242_();
            // Rejects a negative count or one above 1024 before any entry is read, failing the
            // packet instead of looping on a bad size.
            if (count < 0 || count > 1024) throw new IllegalArgumentException("Invalid TAB life count");
            Map<String, TabLifeState.Life> out = new LinkedHashMap<>();
            for (int index = 0; index < count; index++) out.put(buffer.m_130136_(16), buffer.m_130066_(TabLifeState.Life.class));
            // Map.copyOf gives the record an unmodifiable map.
            return new Snapshot(space, Map.copyOf(out));
        }

        public static void handle(Snapshot packet, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> TabLifeState.accept(packet.space, packet.players));
            context.get().setPacketHandled(true);
        }
    }

    private TabLifeBridge() {}
}
