// Stand-in for Minecraft 1.20.1: a humanoid's main arm.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
