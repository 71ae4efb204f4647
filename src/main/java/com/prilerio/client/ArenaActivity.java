package com.prilerio.client;

/** Bounded live activity snapshot for the arena surfaces. Missing, invalid, or stale data hides activity. */
record ArenaActivity(
    int duelPlaying,
    int duelQueued,
    int teamPlaying,
    int teamQueued,
    long updatedAt
) {
    String line(boolean duel, long now) {
        int playing = duel ? duelPlaying : teamPlaying;
        int queued = duel ? duelQueued : teamQueued;
        // A future timestamp, an age of 10,000 ms or more, or a negative count hides activity.
        if (now < updatedAt || now - updatedAt >= 10_000L || playing < 0 || queued < 0) return "Activity unavailable";
        return playing + " playing · " + queued + " queued";
    }
}
