// Stand-in for Minecraft 1.20.1: a server player's game mode; plain state.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private GameType mode = GameType.SURVIVAL;

    public GameType m_9290_() { return mode; }

    // True when the mode changed.
    public boolean m_143473_(GameType mode) {
        boolean changed = this.mode != mode;
        this.mode = mode;
        return changed;
    }
}
