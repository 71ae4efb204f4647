package com.prilerio.client.lifecycle;

import net.minecraft.util.RandomSource;

public final class LoginChallengeRandom {
    private LoginChallengeRandom() {}

    /** Draws from the shared RandomSource while holding its lock. */
    public static int nextInt(RandomSource source) {
        // Draws are serialized only if every caller locks on this same instance.
        synchronized (source) {
            return source.m_188502_();
        }
    }
}
