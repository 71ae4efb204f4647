// Stand-in for Minecraft 1.20.1: the outcome of a use or interaction.
package net.minecraft.world;

public enum InteractionResult {
    FAIL
}
