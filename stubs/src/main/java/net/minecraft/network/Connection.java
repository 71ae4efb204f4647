// Stand-in for Minecraft 1.20.1: one end of a player's connection; plain open/closed state.
package net.minecraft.network;

public class Connection {
    public boolean open = true;

    public boolean m_129536_() {
        return open;
    }
}
