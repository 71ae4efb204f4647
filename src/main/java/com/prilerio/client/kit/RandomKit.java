package com.prilerio.client.kit;

import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.IntUnaryOperator;

import net.minecraft.server.level.ServerPlayer;

/**
 * Random kit state lives in tags: TAG means random was chosen, RESOLVED means this round's roll is
 * already done.
 */
public final class RandomKit {
    public static final int INDEX = 10;
    public static final String TAG = "gambit_random_kit";
    public static final String RESOLVED = TAG + "_resolved";

    /** Makes the random kit the only kit tag and clears its resolved marker. */
    public static void select(ServerPlayer player) {
        select(player.m_19880_());
    }

    /**
     * Works on any tag set; the player overload passes the player's own tags.
     */
    static void select(Set<String> tags) {
        for (KitCatalog.Kit kit : KitCatalog.KITS) tags.remove(kit.id());
        tags.add(TAG);
        tags.remove(RESOLVED);
    }

    /** Rolls an unresolved random kit once. */
    public static int resolve(ServerPlayer player) {
        return resolve(player.m_19880_(), bound -> ThreadLocalRandom.current().nextInt(bound));
    }

    static int resolve(Set<String> tags, IntUnaryOperator roll) {
        // Returns 0 without rolling unless TAG is present and RESOLVED absent, so repeated calls
        // keep the first roll.
        if (!tags.contains(TAG) || tags.contains(RESOLVED)) return 0;

        // roll must return 0..size-1; with the ThreadLocalRandom roll an empty KITS throws, since
        // nextInt rejects a zero bound.
        int choice = roll.applyAsInt(KitCatalog.KITS.size());
        for (KitCatalog.Kit kit : KitCatalog.KITS) tags.remove(kit.id());
        // Make the selected kit observable alongside the one-shot completion marker.
        tags.add(KitCatalog.KITS.get(choice).id());
        tags.add(RESOLVED);
        return 1;
    }

    /** Re-arms the random kit before a match; other kit choices persist. */
    public static void resetBeforeMatch(ServerPlayer player) {
        // Only players who chose random are re-armed; select also drops RESOLVED, so the next
        // resolve rolls again.
        if (player.m_19880_().contains(TAG)) select(player);
    }

    private RandomKit() {}
}
