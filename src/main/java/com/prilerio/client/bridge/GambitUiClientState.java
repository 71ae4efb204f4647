/*
 * Holds the latest per-player rows and match header sent by the server, filled by
 * PlayerUiSnapshotPacket.handle through setSnapshot and read through static accessors. Every
 * public method is synchronized on the class, and rows, hasRows, hasSnapshot and rowsUpdatedAt
 * first expire a snapshot older than five seconds, restoring the header defaults. The full reset
 * also forgets that the bridge was confirmed, while the dimension-change reset keeps that flag,
 * which decides whether fallback data stays suppressed.
 */
package com.prilerio.client.bridge;

import java.util.ArrayList;
import java.util.List;

/** Client-side cache of the latest UI snapshot rows. */
public final class GambitUiClientState {
    private static final List<PlayerUiRowPacket.Row> ROWS = new ArrayList<>();

    /**
     * Time after a reset during which fallback data is suppressed even without a bridge
     * confirmation.
     */
    private static final long FALLBACK_GRACE_MS = 3000L;

    /**
     * A snapshot not refreshed within this many milliseconds is dropped by expireStaleSnapshot.
     */
    private static final long SNAPSHOT_STALE_MS = 5_000L;
    /**
     * Starts at class load, so the grace window also covers the first three seconds after this
     * class is first used.
     */
    private static long resetAt = System.currentTimeMillis();
    private static long rowsUpdatedAt = 0L;
    private static boolean snapshotReceived = false;
    private static boolean bridgeConfirmed = false;
    private static String currentSpaceId = "hub";
    private static int modeId = 0;
    private static String mapName = "Lobby";
    private static String modeName = "Waiting";
    private static int elapsedSeconds = 0;

    private GambitUiClientState() {}

    public static synchronized void setSnapshot(String space, int mode, String map, String modeText,
            int elapsed, List<PlayerUiRowPacket.Row> rows) {
        // Null or blank strings fall back to "hub", "Lobby" and "Waiting", and a negative elapsed
        // time is clamped to 0.
        String spaceId = space == null || space.isBlank() ? "hub" : space;
        if (!spaceId.equals(currentSpaceId)) currentSpaceId = spaceId;
        ROWS.clear();
        // Rows are copied into the cache's own list, so later changes to the caller's list do not
        // alter ROWS.
        ROWS.addAll(rows);
        snapshotReceived = true;
        // Any snapshot confirms the bridge, which keeps fallback suppressed across later
        // dimension-change resets.
        bridgeConfirmed = true;
        modeId = mode;
        mapName = map == null || map.isBlank() ? "Lobby" : map;
        modeName = modeText == null || modeText.isBlank() ? "Waiting" : modeText;
        elapsedSeconds = Math.max(0, elapsed);
        rowsUpdatedAt = System.currentTimeMillis();
    }

    public static synchronized void reset() {
        // Also clears the tab life state so entries from the previous space are not shown.
        TabLifeState.reset();
        ROWS.clear();
        resetAt = System.currentTimeMillis();
        rowsUpdatedAt = 0L;
        snapshotReceived = false;
        bridgeConfirmed = false;
        currentSpaceId = "hub";
        modeId = 0;
        mapName = "Lobby";
        modeName = "Waiting";
        elapsedSeconds = 0;
    }

    /** Dimension change safe reset: removes stale rows but keeps the bridge handshake alive. */
    public static synchronized void resetForDimensionChange() {
        TabLifeState.reset();
        ROWS.clear();
        resetAt = System.currentTimeMillis();
        rowsUpdatedAt = 0L;
        snapshotReceived = false;
        currentSpaceId = "hub";
        modeId = 0;
        mapName = "Lobby";
        modeName = "Waiting";
        elapsedSeconds = 0;
    }

    /**
     * These four getters skip the stale check, so an expired snapshot's header stays visible until
     * one of the checking accessors below has run.
     */
    public static synchronized int modeId() { return modeId; }
    public static synchronized String mapName() { return mapName; }
    public static synchronized String modeName() { return modeName; }
    public static synchronized int elapsedSeconds() { return elapsedSeconds; }
    public static synchronized List<PlayerUiRowPacket.Row> rows() {
        expireStaleSnapshot();
        // Returns a copy so callers can iterate without holding the lock.
        return new ArrayList<>(ROWS);
    }
    public static synchronized boolean hasRows() {
        expireStaleSnapshot();
        return !ROWS.isEmpty();
    }
    public static synchronized boolean hasSnapshot() {
        expireStaleSnapshot();
        return snapshotReceived;
    }
    public static synchronized boolean isBridgeConfirmed() { return bridgeConfirmed; }
    /** True while the client should wait for the first snapshot instead of using fallback data. */
    public static synchronized boolean shouldSuppressFallback() {
        // Example: after a full reset at t=0 with no snapshot this is true until t=3000 ms and
        // false afterwards; once a snapshot has confirmed the bridge, it is true after any
        // dimension-change reset until the next snapshot arrives.
        return !snapshotReceived && (bridgeConfirmed || System.currentTimeMillis() - resetAt < FALLBACK_GRACE_MS);
    }
    public static synchronized long rowsUpdatedAt() {
        expireStaleSnapshot();
        return rowsUpdatedAt;
    }
    public static synchronized String currentSpaceId() { return currentSpaceId; }

    public static synchronized void addKill(KillFeedPacket packet) {
        // Kill feed entries are ignored.
    }

    public static synchronized List<KillFeedPacket> drainKills() {
        return List.of();
    }

    private static void expireStaleSnapshot() {
        // Nothing to expire before a first snapshot or after a reset, both of which leave
        // rowsUpdatedAt at 0.
        if (!snapshotReceived || rowsUpdatedAt <= 0L) return;
        // Example: updated at t=10000 ms, a read at t=15000 keeps the rows because the age equals
        // the limit, while a read at t=15001 clears them.
        if (System.currentTimeMillis() - rowsUpdatedAt <= SNAPSHOT_STALE_MS) return;
        ROWS.clear();
        snapshotReceived = false;
        rowsUpdatedAt = 0L;
        modeId = 0;
        mapName = "Lobby";
        modeName = "Waiting";
        // Unlike the reset methods, expiry leaves the space id and the bridge flag as they were.
        elapsedSeconds = 0;
    }
}
