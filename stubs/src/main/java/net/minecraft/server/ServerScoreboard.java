// Stand-in for Minecraft 1.20.1: the server's scoreboard; plain state as in Scoreboard.
package net.minecraft.server;

import net.minecraft.world.scores.Scoreboard;

public class ServerScoreboard extends Scoreboard {
}
