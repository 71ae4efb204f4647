/*
 * Every fourth server tick, recomputes each online player's downed flag and team mask and compares
 * them with the values stored in LAST_DOWNED and LAST_TEAM. On a change it sends a
 * GambitDownedStatePacket over GambitCrawlSystem.CHANNEL to the player and everyone tracking them.
 * Removing a player's LAST_DOWNED entry, as login, dimension change and respawn do, forces a send
 * on the next poll. Clients that begin tracking a player are sent that player's state directly.
 * The downed flag comes from GambitCrawlHitboxes.isPlayerReviveBleeding and the team mask from the
 * Red and Blue tags.
 */
package com.prilerio.client.crawl;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Broadcasts each player's downed state and team mask to their tracking clients.
 * Polls every few ticks, sends on changes, and resends everything on a periodic
 * heartbeat.
 */
@Mod.EventBusSubscriber(modid = "gambitclient")
public final class GambitDownedSynchronizer {
    private static final int POLL_TICKS = 4;       // 200 ms
    private static final int HEARTBEAT_TICKS = 20; // 1 s reconciliation
    private static final Map<UUID, Boolean> LAST_DOWNED = new HashMap<>();
    private static final Map<UUID, Integer> LAST_TEAM = new HashMap<>();
    /**
     * These counters are shared by all players, so every player is polled on the same ticks.
     */
    private static int pollTicker;
    private static int heartbeatTicker;

    private GambitDownedSynchronizer() {
    }

    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Pre-increment means the fourth END tick reaches 4 and polls. Each poll adds 4 to
        // heartbeatTicker, so the fifth poll reaches 20 and forces a send for everyone.
        if (++pollTicker < POLL_TICKS) return;
        pollTicker = 0;
        heartbeatTicker += POLL_TICKS;
        boolean heartbeat = heartbeatTicker >= HEARTBEAT_TICKS;
        if (heartbeat) heartbeatTicker = 0;
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            boolean downed = isPlayerReviveDowned(player);
            // Both puts run before the check, so the caches always hold the latest values, even on
            // a heartbeat.
            Boolean previous = LAST_DOWNED.put(player.m_20148_(), downed);
            int team = teamMask(player);
            Integer previousTeam = LAST_TEAM.put(player.m_20148_(), team);
            // A player is skipped only when both previous values exist, both match and no
            // heartbeat is due. A null from a new or cleared entry always causes a send.
            if (previous != null && previous == downed && previousTeam != null
                    && previousTeam.intValue() == team && !heartbeat) continue;
            broadcast(player, downed);
        }
    }

    /** Bring a (re)tracking client up to date with the target's current downed state. */
    @SubscribeEvent
    public static void startTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer viewer)) return;
        if (!(event.getTarget() instanceof ServerPlayer target)) return;
        // This goes only to the viewer that started tracking, not to the target's other watchers.
        send(viewer, target, isPlayerReviveDowned(target));
    }

    /** Forget a relogged player's stale downed state. */
    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        // Only LAST_DOWNED is cleared; its null is enough to make the next poll broadcast.
        if (event.getEntity() instanceof ServerPlayer player) LAST_DOWNED.remove(player.m_20148_());
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Dropping LAST_TEAM here pairs with the LAST_DOWNED removal below, so a rejoining player
        // starts with no cached values.
        LAST_TEAM.remove(player.m_20148_());
        // A player leaving while downed is announced as no longer downed.
        if (Boolean.TRUE.equals(LAST_DOWNED.remove(player.m_20148_()))) broadcast(player, false);
    }

    /** Drop cached edge state across dimension transitions before any resync. */
    @SubscribeEvent
    public static void changedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) LAST_DOWNED.remove(player.m_20148_());
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            LAST_DOWNED.remove(player.m_20148_());
            // A respawned player is never downed.
            broadcast(player, false);
        }
    }

    static boolean isPlayerReviveDowned(ServerPlayer player) {
        return GambitCrawlHitboxes.isPlayerReviveBleeding(player);
    }

    private static void broadcast(ServerPlayer target, boolean downed) {
        // Reaches the target and every client tracking it.
        GambitCrawlSystem.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> target), packet(target, downed));
    }

    private static void send(ServerPlayer viewer, ServerPlayer target, boolean downed) {
        GambitCrawlSystem.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer), packet(target, downed));
    }
    private static GambitDownedStatePacket packet(ServerPlayer target, boolean downed) {
        // The team mask is read at send time, so even the logout and respawn sends carry the
        // current tags.
        return new GambitDownedStatePacket(target.m_20148_(), downed, teamMask(target));
    }
    private static int teamMask(ServerPlayer target) {
        // Red sets 0b001 and Blue sets 0b010, so a player with both tags gets 0b011. Bit 0b100 is
        // never set here, and only the exact tag strings match.
        return (target.m_19880_().contains("Red") ? 0b001 : 0) | (target.m_19880_().contains("Blue") ? 0b010 : 0);
    }
}
