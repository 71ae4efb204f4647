// Stand-in for Minecraft 1.20.1: item lighting setup; the plain renderer has no lights.
package com.mojang.blaze3d.platform;

public final class Lighting {
    private Lighting() {}

    public static void m_84931_() {
    }
}
