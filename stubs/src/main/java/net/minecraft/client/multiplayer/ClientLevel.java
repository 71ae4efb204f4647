// Stand-in for Minecraft 1.20.1: the client's copy of the world it is in; plain state.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.server.ServerLifecycleHooks;

public class ClientLevel extends Level {
    public ClientLevel(Level.DimensionKey dimension) {
        super(dimension, true);
    }

    // Vanilla keeps the client's scoreboard in step with the server's; in this one JVM it is the server's.
    @Override
    public Scoreboard m_6188_() {
        return ServerLifecycleHooks.getCurrentServer().m_129896_();
    }
}
