/*
 * Keeps the client's view of which players are downed and which team bits each player has. Every
 * entry expires LEASE_NANOS after its last update unless it is refreshed, and expired entries are
 * dropped lazily when read. Each public method takes the class lock and delegates to a
 * package-private overload that accepts an explicit nanoTime value.
 */
package com.prilerio.client.crawl;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class GambitDownedClientState {
    /**
     * Three seconds. The server resends every 20 ticks, so an entry lapses only after about three
     * missed heartbeats.
     */
    static final long LEASE_NANOS = 3_000_000_000L;
    private static final Map<UUID, Long> DOWNED_UNTIL = new HashMap<>();
    private record Team(int mask, long until) {}
    private static final Map<UUID, Team> TEAMS = new HashMap<>();

    public static synchronized void updateTeam(UUID playerId, int mask) { updateTeam(playerId, mask, System.nanoTime()); }
    /**
     * Only the low three bits are kept: mask 0b1010 stores 0b010, and a mask with none of them set
     * removes the entry.
     */
    static synchronized void updateTeam(UUID playerId, int mask, long now) {
        if ((mask & 0b111) == 0) TEAMS.remove(playerId); else TEAMS.put(playerId, new Team(mask & 0b111, now + LEASE_NANOS));
    }
    public static synchronized boolean areTeammates(UUID first, UUID second) { return areTeammates(first, second, System.nanoTime()); }
    static synchronized boolean areTeammates(UUID first, UUID second, long now) {
        // A player is never their own teammate. Two different players match on any shared bit; for
        // example, 0b001 and 0b011 share 0b001.
        return !first.equals(second) && (teamMask(first, now) & teamMask(second, now)) != 0;
    }
    private static int teamMask(UUID id, long now) {
        Team team = TEAMS.get(id);
        if (team == null) return 0;
        if (team.until > now) return team.mask;
        TEAMS.remove(id);
        return 0;
    }

    private GambitDownedClientState() {
    }

    public static synchronized void update(UUID playerId, boolean downed) {
        update(playerId, downed, System.nanoTime());
    }

    static synchronized void update(UUID playerId, boolean downed, long nowNanos) {
        if (downed) {
            DOWNED_UNTIL.put(playerId, nowNanos + LEASE_NANOS);
        } else {
            DOWNED_UNTIL.remove(playerId);
        }
    }

    public static synchronized boolean isDowned(UUID playerId) {
        return isDowned(playerId, System.nanoTime());
    }

    /**
     * Expiry is strict: when nowNanos equals the stored time, the entry is removed and false is
     * returned.
     */
    static synchronized boolean isDowned(UUID playerId, long nowNanos) {
        Long until = DOWNED_UNTIL.get(playerId);
        if (until == null) {
            return false;
        }
        if (until > nowNanos) {
            return true;
        }
        DOWNED_UNTIL.remove(playerId);
        return false;
    }

    public static synchronized void reset() {
        DOWNED_UNTIL.clear();
        TEAMS.clear();
    }
}
