// Stand-in for Minecraft 1.20.1: a frame buffer's size; plain state, nothing is drawn.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int f_83915_;
    public int f_83916_;

    public RenderTarget(int width, int height) {
        this.f_83915_ = width;
        this.f_83916_ = height;
    }

    public void m_83947_(boolean setViewport) {
        // Binding for writing has no effect in the plain renderer.
    }
}
