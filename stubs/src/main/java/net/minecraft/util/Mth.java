// Stand-in for Minecraft 1.20.1: the math helpers this mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float m_14036_(float value, float min, float max) { return value < min ? min : Math.min(value, max); }

    public static float m_14031_(float radians) { return (float) Math.sin(radians); }

    public static int m_14107_(double value) { return (int) Math.floor(value); }
}
