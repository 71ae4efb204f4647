// Stand-in for Minecraft 1.20.1: a status effect with its particle colour; the registry knows its id.
package net.minecraft.world.effect;

public class MobEffect {
    private final int colour;

    public MobEffect(int colour) {
        this.colour = colour;
    }

    public int m_19484_() { return colour; }
}
