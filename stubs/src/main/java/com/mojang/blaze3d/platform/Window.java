// Stand-in for Minecraft 1.20.1: the window's size and GUI scale; plain state, no native window.
package com.mojang.blaze3d.platform;

public final class Window {
    public int width;
    public int height;
    public int guiScale;

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int m_85445_() {
        return (width + guiScale - 1) / guiScale;
    }

    public int m_85446_() {
        return (height + guiScale - 1) / guiScale;
    }
}
