// Stand-in for Minecraft 1.20.1: the entity poses this mod names.
package net.minecraft.world.entity;

public enum Pose {
    STANDING, FALL_FLYING, SWIMMING
}
