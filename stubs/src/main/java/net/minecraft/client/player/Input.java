// Stand-in for Minecraft 1.20.1: the local player's movement input flag this mod clears.
package net.minecraft.client.player;

public class Input {
    public boolean f_108572_;
}
