/*
 * Turns a player's scoreboard-style tags, game mode flags, role and pad state into a lock code
 * that KitScreen reads: 0 allows selection; 1 is the combat lock, 3 spectator, 4 queue wait, and 2
 * everything else. The checks run in order and the first match wins. The five-argument overload is
 * the same check with tdm false.
 */
package com.prilerio.client.kit;

import java.util.Set;

public final class KitSelectionRules {
    public static int lockReason(Set<String> tags, boolean spectator, boolean adventure,
                                 String role, boolean onPad) { return lockReason(tags, spectator, adventure, role, onPad, false); }

    public static int lockReason(Set<String> tags, boolean spectator, boolean adventure,
                                 String role, boolean onPad, boolean tdm) {
        if (spectator || tags.contains("gambit_arena_spectator")) return 3;
        if (tags.contains("gambit_arena_combat")) return 1;
        if (!"gambit".equals(role) && !"arena".equals(role)) return 2;
        // In an active arena only adventure players on the Red or Blue team may select; everyone
        // else gets 2.
        if (tags.contains("gambit_arena_active")) return adventure && (tags.contains("Red")
                || tags.contains("Blue")) ? 0 : 2;
        if (tags.contains("gambit_arena_queue")) return 4;
        if (!"gambit".equals(role)) return 2;
        // In team matches a queued adventure player on a team may select, even outside the pad.
        if (tdm && adventure && tags.contains("gun_in_match")
                && tags.contains("gambit_primary_queue") && (tags.contains("Red")
                || tags.contains("Blue"))) return 0;
        // Players in a match or on a team need adventure mode, a team and a pad. For example, a
        // Red adventure player off the pad gets 1.
        if (tags.contains("gun_in_match") || tags.contains("Red") || tags.contains("Blue"))
            return adventure && onPad && (tags.contains("Red") || tags.contains("Blue")) ? 0 : 1;
        return tags.contains("gun_in_lobby") || tags.contains("in_range") ? 0 : 2;
    }
}
