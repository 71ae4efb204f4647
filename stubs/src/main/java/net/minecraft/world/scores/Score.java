// Stand-in for Minecraft 1.20.1: one holder's value in one objective; plain state.
package net.minecraft.world.scores;

public class Score {
    private int value;

    public int m_83400_() {
        return value;
    }

    public void set(int value) {
        this.value = value;
    }
}
