// Stand-in for Minecraft 1.20.1: objectives, scores per holder, teams and display slots; plain state.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<String, Map<Objective, Score>> scores = new HashMap<>();
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamOf = new HashMap<>();
    private final Objective[] display = new Objective[19];

    public Objective addObjective(String name) {
        return objectives.computeIfAbsent(name, Objective::new);
    }

    public Objective m_83477_(String name) {
        return objectives.get(name);
    }

    public Collection<Objective> m_83466_() {
        return objectives.values();
    }

    public boolean m_83461_(String holder, Objective objective) {
        return scores.getOrDefault(holder, Map.of()).containsKey(objective);
    }

    public Score m_83471_(String holder, Objective objective) {
        return scores.computeIfAbsent(holder, h -> new HashMap<>()).computeIfAbsent(objective, o -> new Score());
    }

    /**
     * A null objective removes nothing here, whereas vanilla then clears every score the holder
     * has.
     */
    public void m_83479_(String holder, Objective objective) {
        Map<Objective, Score> held = scores.get(holder);
        if (held != null) held.remove(objective);
    }

    public void setDisplay(int slot, Objective objective) {
        display[slot] = objective;
    }

    public Objective m_83416_(int slot) {
        return display[slot];
    }

    // Joins the holder to the named team, creating the team if needed; a holder is on one team at most.
    public PlayerTeam addPlayerToTeam(String holder, String teamName) {
        PlayerTeam team = teams.computeIfAbsent(teamName, PlayerTeam::new);
        PlayerTeam old = teamOf.put(holder, team);
        if (old != null) old.players().remove(holder);
        team.players().add(holder);
        return team;
    }

    public PlayerTeam m_83500_(String holder) {
        return teamOf.get(holder);
    }

    public void m_6519_(String holder, PlayerTeam team) {
        // If the holder is not on that team, nothing happens here, whereas vanilla throws an
        // IllegalStateException.
        if (teamOf.remove(holder, team)) team.players().remove(holder);
    }
}
