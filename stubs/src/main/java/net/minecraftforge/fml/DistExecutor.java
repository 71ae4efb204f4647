// Stand-in for Forge 47: runs side-only code when that side is present in this JVM.
package net.minecraftforge.fml;

import java.util.EnumSet;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {
    // The host runs the dedicated server and the client in one JVM, so both sides are present.
    public static final Set<Dist> PRESENT = EnumSet.allOf(Dist.class);

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (PRESENT.contains(dist)) toRun.get().run();
    }
}
