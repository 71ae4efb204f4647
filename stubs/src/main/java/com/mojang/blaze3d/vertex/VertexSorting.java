// Stand-in for Minecraft 1.20.1: the vertex sorting the mod saves and restores; no sorting is done.
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
}
