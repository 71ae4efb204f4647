package com.prilerio.client.ui;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

/** Screen-transition policy for opening menus on the server. */
public final class MenuTransitions {
    /** Marker for read-only menus. */
    public interface ReadOnly {}

    private MenuTransitions() {
    }

    /**
     * Opens a menu, closing a currently open read-only menu first. If that
     * replacement cannot be opened, the player's container is closed.
     */
    public static void open(ServerPlayer player, MenuProvider provider) {
        // Only a read-only menu is closed first. Any other open menu is left to the open call.
        boolean replacing = player.f_36096_ instanceof ReadOnly;
        if (replacing) player.m_9230_();
        try {
            // An empty result means nothing opened, so after a replacement the container is closed
            // as well.
            if (player.m_5893_(provider).isEmpty() && replacing) player.m_6915_();
        } catch (RuntimeException failure) {
            if (replacing) player.m_6915_();
            throw failure;
        }
    }
}
