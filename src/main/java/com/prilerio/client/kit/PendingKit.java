/*
 * Keeps a player's kit choice for their next respawn as an int in persistent data and applies it
 * later. select stores a slot unchecked, selected reads it back and turns a missing or
 * out-of-range value into -1, and apply uses up the choice, swapping kit tags only during TDM
 * combat.
 */
package com.prilerio.client.kit;

import net.minecraft.server.level.ServerPlayer;

public final class PendingKit {
    private static final String KEY = "gambit_next_respawn_kit";

    public static int selected(ServerPlayer player) {
        if (!player.getPersistentData().m_128441_(KEY)) return -1;
        int slot = player.getPersistentData().m_128451_(KEY);
        return slot >= 0 && slot <= RandomKit.INDEX ? slot : -1;
    }

    public static void select(ServerPlayer player, int slot) {
        player.getPersistentData().m_128405_(KEY, slot);
    }

    public static void clear(ServerPlayer player) {
        player.getPersistentData().m_128473_(KEY);
    }

    /** Consumes the pending choice and applies it only while the player is in TDM combat. */
    public static int apply(ServerPlayer player) {
        int slot = selected(player);
        // Cleared before the combat check, so a choice made outside TDM combat is dropped, not
        // kept for later.
        clear(player);
        if (slot < 0 || !KitMenus.tdmCombat(player)) return 0;

        for (KitCatalog.Kit kit : KitCatalog.KITS) player.m_20137_(kit.id());
        player.m_20137_(RandomKit.TAG);
        player.m_20137_(RandomKit.RESOLVED);
        if (slot == RandomKit.INDEX) {
            RandomKit.select(player);
            RandomKit.resolve(player);
        } else {
            player.m_20049_(KitCatalog.KITS.get(slot).id());
        }
        return 1;
    }
}
