// Stand-in for Minecraft 1.20.1: a server dimension; its scoreboard is the server's; plain state.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, DimensionKey dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public ServerScoreboard m_6188_() {
        return server.m_129896_();
    }
}
