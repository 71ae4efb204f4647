// Stand-in for Minecraft 1.20.1: a scoreboard team, its name and member names; plain state.
package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Set;

public class PlayerTeam {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    public Set<String> players() {
        return players;
    }
}
