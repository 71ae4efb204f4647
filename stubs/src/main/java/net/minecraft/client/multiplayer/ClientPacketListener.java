// Stand-in for Minecraft 1.20.1: the client's game connection; commands it sends are queued for the host to deliver.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.Connection;

public class ClientPacketListener {
    private final Connection connection;
    /** The command tree the server sent; the host sets it on login. */
    public CommandDispatcher<?> commands = new CommandDispatcher<>();
    public final List<String> sentCommands = new ArrayList<>();

    public ClientPacketListener(Connection connection) {
        this.connection = connection;
    }

    public Connection m_104910_() { return connection; }

    public CommandDispatcher<?> m_105146_() { return commands; }

    public void m_246623_(String command) { sentCommands.add(command); }
}
