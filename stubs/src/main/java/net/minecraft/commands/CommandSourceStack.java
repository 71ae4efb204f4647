// Stand-in for Minecraft 1.20.1: who runs a command (entity, server, permission level, name); replies print as "[cmd <name>] text", marked when silenced.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.loading.HostLog;

public class CommandSourceStack {
    private final Entity entity;
    private final MinecraftServer server;
    private final int permission;
    private final String name;
    private final boolean silent;

    public CommandSourceStack(Entity entity, MinecraftServer server, int permission, String name) {
        this(entity, server, permission, name, false);
    }

    private CommandSourceStack(Entity entity, MinecraftServer server, int permission, String name, boolean silent) {
        this.entity = entity;
        this.server = server;
        this.permission = permission;
        this.name = name;
        this.silent = silent;
    }

    public boolean m_6761_(int level) { return permission >= level; }

    public Entity m_81373_() { return entity; }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public MinecraftServer m_81377_() { return server; }

    public CommandSourceStack m_81324_() { return new CommandSourceStack(entity, server, permission, name, true); }

    public CommandSourceStack m_81325_(int level) { return new CommandSourceStack(entity, server, level, name, silent); }

    /**
     * toOps is ignored; Minecraft also sends the message to operators when it is true, and sends
     * nothing at all from a silent source.
     */
    public void m_288197_(Supplier<Component> message, boolean toOps) { tell(message.get()); }

    public void m_81352_(Component message) { tell(message); }

    private void tell(Component message) {
        // A quiet source's replies never reach the player; the host still shows them, marked.
        HostLog.print("[cmd " + name + (silent ? " (quiet)" : "") + "] " + message.getString());
    }
}
