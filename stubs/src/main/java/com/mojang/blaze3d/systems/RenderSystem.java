// Stand-in for Minecraft 1.20.1: render state calls; no-ops except the projection the mod reads back.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.vertex.VertexSorting;
import org.joml.Matrix4f;

public final class RenderSystem {
    private static final Matrix4f projection = new Matrix4f();
    private static VertexSorting vertexSorting;

    private RenderSystem() {}

    public static Matrix4f getProjectionMatrix() { return projection; }
    public static VertexSorting getVertexSorting() { return vertexSorting; }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
        projection.set(matrix);
        vertexSorting = sorting;
    }

    /**
     * These calls set no GL state here, unlike Minecraft, where they change depth, blending or
     * clearing.
     */
    public static void depthMask(boolean flag) {}
    public static void clearDepth(double depth) {}
    public static void clear(int mask, boolean checkError) {}
    public static void depthFunc(int func) {}
    public static void enableBlend() {}
    public static void defaultBlendFunc() {}
    public static void enableDepthTest() {}
    public static void disableDepthTest() {}
}
