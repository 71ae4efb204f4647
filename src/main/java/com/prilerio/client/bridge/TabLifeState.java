/*
 * Client cache of the last life map received, tagged with its space and arrival time; get reports
 * a player's state only for the matching space and within three seconds of arrival.
 */
package com.prilerio.client.bridge;

import java.util.Map;

public final class TabLifeState {
    public enum Life { ALIVE, DEAD, UNKNOWN }

    private static String space = "";
    private static Map<String, Life> players = Map.of();
    private static long received;

    public static Life classify(boolean alive, boolean spectator, boolean deathPending) {
        // Never yields UNKNOWN; that value comes only from get.
        return alive && !spectator && !deathPending ? Life.ALIVE : Life.DEAD;
    }

    public static void accept(String sourceSpace, Map<String, Life> values) {
        space = sourceSpace; players = Map.copyOf(values); received = System.currentTimeMillis();
    }

    public static Life get(String currentSpace, String name) {
        // Example: data received at t=0 for space "arena" answers get("arena", name) until t=3000
        // ms; later, or for any other space, the answer is UNKNOWN.
        if (!space.equals(currentSpace) || System.currentTimeMillis() - received > 3_000L) return Life.UNKNOWN;
        return players.getOrDefault(name, Life.UNKNOWN);
    }

    /**
     * A received time of 0 makes the age check in get fail, so every lookup returns UNKNOWN until
     * accept runs.
     */
    public static void reset() { space = ""; players = Map.of(); received = 0L; }

    private TabLifeState() {}
}
