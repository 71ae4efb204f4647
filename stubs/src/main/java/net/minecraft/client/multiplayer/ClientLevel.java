// Stand-in for Minecraft 1.20.1: the client's copy of the world it is in; plain state.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(Level.DimensionKey dimension) {
        super(dimension, true);
    }
}
