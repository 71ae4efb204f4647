/*
 * Remembers the client's current connection for 15 seconds after a transfer notice; preserve
 * answers whether that window still holds and forgets the connection once it does not.
 */
package com.prilerio.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;

public final class TransferChatClient {
    private static Connection connection;
    private static long expires;

    public static void prepare() {
        ClientPacketListener listener = Minecraft.m_91087_().m_91403_();
        connection = listener == null ? null : listener.m_104910_();
        // 15_000_000_000 nanoseconds is 15 seconds from this call.
        expires = System.nanoTime() + 15_000_000_000L;
    }

    public static boolean preserve() {
        // All three must hold: a recorded connection, m_129536_ true for it, and the deadline not
        // passed; a false result clears the connection, so later calls stay false until prepare
        // runs again.
        boolean keep = connection != null && connection.m_129536_() && System.nanoTime() < expires;
        if (!keep) connection = null;
        return keep;
    }
}
