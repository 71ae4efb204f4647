// Stand-in for Minecraft 1.20.1: the player ability flag this mod sets.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35935_;
}
