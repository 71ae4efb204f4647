// Stand-in for Minecraft 1.20.1: the running dedicated server (players, levels, scoreboard, commands, functions, boss bars, ticks); plain state.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.server.bossevents.CustomBossEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final PlayerList players = new PlayerList();
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final CustomBossEvents bossEvents = new CustomBossEvents();
    private final ServerFunctionManager functions = new ServerFunctionManager();
    private final Commands commands = new Commands();
    private final Map<Level.DimensionKey, ServerLevel> levels = new LinkedHashMap<>();
    private int tickCount;

    public MinecraftServer() {
        level(Level.f_46428_);
    }

    // The level of a dimension, created on first use (the launcher's `dim` verb).
    public ServerLevel level(Level.DimensionKey dimension) {
        return levels.computeIfAbsent(dimension, d -> new ServerLevel(this, d));
    }

    // One server tick passes: the tick count and every level's game time advance.
    public void advanceTick() {
        tickCount++;
        levels.values().forEach(level -> level.gameTime++);
    }

    public boolean m_6982_() {
        return true;
    }

    public PlayerList m_6846_() {
        return players;
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public ServerLevel m_129880_(Level.DimensionKey dimension) {
        return levels.get(dimension);
    }

    public ServerScoreboard m_129896_() {
        return scoreboard;
    }

    public CustomBossEvents m_129901_() {
        return bossEvents;
    }

    public Commands m_129892_() {
        return commands;
    }

    public ServerFunctionManager m_129890_() {
        return functions;
    }

    public int m_129921_() {
        return tickCount;
    }
}
