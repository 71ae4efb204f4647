/*
 * Decides which entity tags and scoreboard objectives hold match-only state that the departure
 * reset wipes. A tag matches the fixed set or a gun_ or gambit_ prefix, so RandomKit's
 * gambit_random_kit is caught; an objective matches a gambit_ui_ prefix or one of the listed
 * names.
 */
package com.prilerio.client.lifecycle;

import java.util.Set;

public final class DepartureRules {
    private static final Set<String> TAGS = Set.of(
        "Red", "Blue", "sumo", "in_range", "range_kitted", "spectator_returning",
        "marksman", "breacher", "flanker", "assault", "sniper", "ranger",
        "burst", "sentry", "covert", "gunslinger");

    public static boolean transientTag(String tag) {
        return TAGS.contains(tag) || tag.startsWith("gun_") || tag.startsWith("gambit_");
    }

    public static boolean transientScore(String objective) {
        return objective.startsWith("gambit_ui_") || Set.of(
            "tdm_respawn_timer", "spec_respawn_timer", "gun_downs", "gun_deaths",
            "gun_deaths_prev", "tdm_deaths_counted", "kit_select_cooldown").contains(objective);
    }
}
