// Stand-in for Minecraft 1.20.1: the key of one synced entity value.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id) {
}
