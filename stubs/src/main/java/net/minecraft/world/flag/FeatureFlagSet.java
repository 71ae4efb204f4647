// Stand-in for Minecraft 1.20.1: a named set of feature flags; plain state.
package net.minecraft.world.flag;

import java.util.Set;

public final class FeatureFlagSet {
    private final Set<String> flags;

    public FeatureFlagSet(Set<String> flags) { this.flags = Set.copyOf(flags); }

    @Override public String toString() { return flags.toString(); }
}
