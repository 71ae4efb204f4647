// Stand-in for Minecraft 1.20.1: a scoreboard objective, known by its name; plain state.
package net.minecraft.world.scores;

public class Objective {
    private final String name;

    public Objective(String name) {
        this.name = name;
    }

    public String m_83320_() {
        return name;
    }
}
