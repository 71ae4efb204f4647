// Stand-in for Minecraft 1.20.1: the vanilla feature flag set.
package net.minecraft.world.flag;

import java.util.Set;

public final class FeatureFlags {
    public static final FeatureFlagSet f_244332_ = new FeatureFlagSet(Set.of("vanilla"));

    private FeatureFlags() {
    }
}
