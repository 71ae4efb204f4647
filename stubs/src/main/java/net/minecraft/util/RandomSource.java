// Stand-in for Minecraft 1.20.1: a seeded random source over java.util.Random.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    public RandomSource(long seed) { random = new Random(seed); }

    public int m_188502_() { return random.nextInt(); }
}
